/*
 * Drives the game's YSDK handlers by calling the listeners kept in YSDKApi's static fields with
 * hand-built login, pay, wake-up, relation and anti-addiction results. It then checks what the
 * player sees (toasts, dialogs, popups) and what the game receives through unity(). Each test
 * starts from a new activity that has run SDKInit and finished a QQ sign-in, so a login record is
 * kept and one OnSDKLogin has already been sent. Calls into YSDKApi are checked through the lines
 * it logs under its tag.
 */
package com.beldedex.td.sdk.qq;

import static com.beldedex.td.sdk.GameTestSupport.idle;
import static com.beldedex.td.sdk.GameTestSupport.logged;
import static com.beldedex.td.sdk.GameTestSupport.loginRecord;
import static com.beldedex.td.sdk.GameTestSupport.startGame;
import static com.beldedex.td.sdk.GameTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.beldedex.td.R;
import com.beldedex.td.sdk.SDKBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** YSDK's notices, delivered as YSDK delivers them: to the listeners that SDKInit registered. */
@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {

    /**
     * Set anew by signIn for each test; loginNotice uses it to raise the progress bar that every
     * login notice must close.
     */
    private UnityPlayerActivity activity;

    @Before
    public void signIn() {
        activity = startGame(true);
        // Must precede login, because YSDKApi.login posts a call on sUserListener, and only
        // setUserListener assigns that field.
        new SDKBase().SDKInit("{\"Server\":\"auth.game.example\"}");
        YSDKApi.login(ePlatform.QQ);
        // The stub posts the login answer to the main looper rather than calling the listener, so
        // the sign-in completes only once queued work runs here.
        idle();
    }

    private static boolean signedIn() {
        // YSDKApi.getLoginRecord writes ret 0 only while it keeps a record, from login until
        // logout; with no record it writes ret 1 and flag 3100.
        return loginRecord().ret == 0;
    }

    private void loginNotice(int flag) {
        activity.showProgressBar();
        Dialog progress = ShadowDialog.getLatestDialog();
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        // Called directly, so the handler runs now, instead of on a posted task as the stub's own
        // login answer does.
        YSDKApi.sUserListener.OnLoginNotify(ret);
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void listedLoginFailureToastsAndLogsOut() {
        loginNotice(1002);
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
    }

    @Test
    public void unverifiedRealNameShowsTheNoticeAndLogsOut() {
        loginNotice(3101);
        String notice = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(notice.startsWith("根据国家防沉迷通知的相关要求"));
        assertFalse(signedIn());
    }

    @Test
    public void unlistedLoginFlagOnlyLogsOut() {
        loginNotice(9999);
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(signedIn());
    }

    @Test
    public void webSocialLoginSkipsTheAntiAddictionStart() {
        UserLoginRet ret = new UserLoginRet();
        // A successful notice (ret and flag 0) of login type 2. The counts are 2 and 1 because
        // signIn's QQ login (type 1) already sent one OnSDKLogin and one setAntiAddictGameStart;
        // this notice adds the login message but no second start.
        ret.loginType = 2;
        YSDKApi.sUserListener.OnLoginNotify(ret);
        assertEquals(2, unity("OnSDKLogin").size());
        assertEquals(1, logged(YSDKApi.TAG, "setAntiAddictGameStart").size());
    }

    @Test
    public void expiredLoginOnPayLogsOutAndReportsFailure() {
        SDKBase.paying = true;
        PayRet ret = new PayRet();
        ret.ret = 1;
        // ret 1 with flag 3100 is the pair getLoginRecord gives when nobody is signed in; the game
        // must get exactly one OnSDKPay, with the text {"Code": 1}.
        ret.flag = 3100;
        YSDKBeldedexAPI.sPayListener.OnPayNotify(ret);
        assertFalse(SDKBase.paying);
        assertFalse(signedIn());
        assertEquals(List.of("{\"Code\": 1}"), unity("OnSDKPay"));
    }

    private static void wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        YSDKApi.sUserListener.OnWakeupNotify(ret);
    }

    @Test
    public void wakeUpWithAnotherAccountAsksWhichToUse() {
        wakeup(3302);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(signedIn());

        // 3303 asks which account to use: the neutral button calls switchUser(true) and the
        // positive one switchUser(false). The stub's switchUser always returns false, so both
        // branches are tested only for a failed switch, which signs out and sends no new
        // OnSDKLogin (the one counted is signIn's).
        wakeup(3303);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(List.of("true"), logged(YSDKApi.TAG, "switchUser "));
        assertEquals(1, unity("OnSDKLogin").size());
        assertFalse(signedIn());

        YSDKApi.login(ePlatform.QQ);
        idle();
        wakeup(3303);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("true", "false"), logged(YSDKApi.TAG, "switchUser "));
        assertFalse(signedIn());
    }

    @Test
    public void otherWakeUpLogsOut() {
        wakeup(3301);
        assertFalse(signedIn());
    }

    @Test
    public void relationLogsTheFirstPersonAndCrashHooksGiveOnlyAMessage() {
        UserRelationRet relation = new UserRelationRet();
        relation.persons = new Vector<>();
        for (String name : new String[]{"Alice", "Bob"}) {
            PersonInfo person = new PersonInfo();
            person.nickName = name;
            relation.persons.add(person);
        }
        YSDKApi.sUserListener.OnRelationNotify(relation);
        // Only the first person's nickname reaches the line, logged under "YSDK_Beldedex:" rather
        // than the stub's tag.
        String logged = logged("YSDK_Beldedex:", "OnRelationNotify").get(0);
        assertTrue(logged.contains("nick_name: Alice") && !logged.contains("Bob"));

        assertTrue(YSDKApi.sBuglyListener.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message"));
        assertNull(YSDKApi.sBuglyListener.OnCrashExtDataNotify());
    }

    /**
     * By the tests below, ret 0 is acted on and any other ret is ignored. Type 1 shows content in
     * a dialog, type 2 a dialog whose positive button signs out and quits, and type 3 a web popup
     * of url that quits when closed if modal is 1.
     */
    private static AntiAddictRet instruction(int ret, int type, int modal) {
        AntiAddictRet instruction = new AntiAddictRet();
        instruction.ret = ret;
        instruction.type = type;
        instruction.modal = modal;
        instruction.title = "健康游戏提示";
        instruction.content = "您今日的游戏时间已用完";
        instruction.url = "https://legal.example/anti-addiction.html";
        return instruction;
    }

    @Test
    public void antiAddictionNoticeShowsOneAtATimeAndIsReported() {
        YSDKApi.sAntiAddictListener.onTimeLimitNotify(instruction(0, 1, 0));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您今日的游戏时间已用完", shadowOf((AlertDialog) notice).getMessage());
        // A second notice while the first dialog is open shows nothing and is not reported, so
        // both counts stay at 1.
        YSDKApi.sAntiAddictListener.onLoginLimitNotify(instruction(0, 1, 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, logged(YSDKApi.TAG, "reportAntiAddictExecute").size());

        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once the positive button has closed the first dialog, notices are shown again, which
        // makes two dialogs in all.
        YSDKApi.sAntiAddictListener.onLoginLimitNotify(instruction(0, 1, 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void antiAddictionNoticeWithNonzeroRetIsIgnored() {
        YSDKApi.sAntiAddictListener.onTimeLimitNotify(instruction(1, 1, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(logged(YSDKApi.TAG, "reportAntiAddictExecute").isEmpty());
    }

    @Test
    public void forcedLogoutNoticeLogsOutAndQuits() {
        YSDKApi.sAntiAddictListener.onLoginLimitNotify(instruction(0, 2, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(signedIn());
        assertEquals(List.of(""), unity("OnSDKQuit"));
        assertFalse(YSDKBeldedexAPI.mAntiAddictExecuteState);
    }

    @Test
    public void webPopupLoadsThePageAndQuitsWhenModal() {
        YSDKApi.sAntiAddictListener.onTimeLimitNotify(instruction(0, 3, 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.webview);
        assertEquals("https://legal.example/anti-addiction.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, logged(YSDKApi.TAG, "reportAntiAddictExecute").size());

        popup.getContentView().findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(signedIn());
        assertEquals(List.of(""), unity("OnSDKQuit"));
    }
}
