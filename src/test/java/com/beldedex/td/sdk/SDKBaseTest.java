/*
 * Drives SDKBase the way the game's scripts do and checks each call's effect through what
 * Robolectric captured. That means the messages to Unity's SDKManager, the YSDK log lines,
 * dialogs, toasts, stored preferences and started activities. Every test starts from
 * startGame(true) and an SDKInit aimed at a host that does not trigger the test-server notice.
 */
package com.beldedex.td.sdk;

import static com.beldedex.td.sdk.GameTestSupport.idle;
import static com.beldedex.td.sdk.GameTestSupport.logged;
import static com.beldedex.td.sdk.GameTestSupport.loginRecord;
import static com.beldedex.td.sdk.GameTestSupport.nextStartedActivity;
import static com.beldedex.td.sdk.GameTestSupport.prefs;
import static com.beldedex.td.sdk.GameTestSupport.startGame;
import static com.beldedex.td.sdk.GameTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.beldedex.td.R;
import com.beldedex.td.sdk.qq.ConstantValue;
import com.beldedex.td.sdk.qq.StartAppActivity;
import com.beldedex.td.sdk.qq.UnityPlayerActivity;
import com.beldedex.td.sdk.qq.YSDKBeldedexAPI;
import com.beldedex.td.sdk.qq.YSDKCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game's calls, made as the Unity scripts make them: a new SDKBase on the game screen, SDKInit first. */
@RunWith(RobolectricTestRunner.class)
public class SDKBaseTest {

    private UnityPlayerActivity activity;
    /**
     * Each test gets its own instance; SDKBase's static state is reset by startGame instead.
     */
    private final SDKBase sdk = new SDKBase();

    @Before
    public void startTheGame() {
        activity = startGame(true);
        sdk.SDKInit("{\"Server\":\"auth.game.example\"}");
    }

    @Test
    public void sdkInitRegistersTheCallbackAndTellsUnity() {
        assertNull(ShadowDialog.getLatestDialog());
        // One YSDKCallback object serves as the user, Bugly, anti-addiction, anti-register-window
        // and pay listener.
        assertTrue(YSDKApi.sUserListener instanceof YSDKCallback);
        assertSame(YSDKApi.sUserListener, YSDKApi.sBuglyListener);
        assertSame(YSDKApi.sUserListener, YSDKApi.sAntiAddictListener);
        assertSame(YSDKApi.sUserListener, YSDKApi.sAntiRegisterWindowCloseListener);
        assertSame(YSDKApi.sUserListener, YSDKBeldedexAPI.sPayListener);
        assertTrue(ShareApi.getInstance().callBack != null);
        // SDKInit sends Unity's OnSDKInit the string "Tencent".
        assertEquals(List.of("Tencent"), unity("OnSDKInit"));
    }

    @Test
    public void sdkInitOnATestServerShowsTheNotice() {
        sdk.SDKInit("{\"Server\":\"127.0.0.1:8443\"}");
        assertEquals("当前访问的是测试服务器，请知悉！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void qqLoginSendsTheUserToUnity() throws Exception {
        sdk.Login("{\"Platform\":\"QQ\"}");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is up as soon as Login returns; the login result that closes it is
        // handled only when the looper is idled.
        assertTrue(progress.isShowing());
        idle();

        assertFalse(progress.isShowing());
        UserLoginRet record = loginRecord();
        JSONObject user = new JSONObject(unity("OnSDKLogin").get(0));
        assertEquals(record.open_id, user.getString("UID"));
        assertEquals(record.getAccessToken(), user.getString("Session"));
        assertEquals(record.nick_name, user.getString("Nickname"));
        assertEquals("QQ", user.getString("sdk"));
        // A successful QQ login also calls setAntiAddictGameStart exactly once.
        assertEquals(1, logged(YSDKApi.TAG, "setAntiAddictGameStart").size());
    }

    @Test
    public void weChatLoginWithoutTheClientOnlyToasts() {
        sdk.Login("{\"Platform\":\"WX\"}");
        idle();
        // Without the WeChat client installed, a WX login stops at this toast, with no YSDK login
        // call and no progress dialog.
        assertEquals("未安装微信客户端，不能使用微信登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(logged(YSDKApi.TAG, "login").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoLoginRunsOnlyWithConsentAndARecordAndOnlyOnce() {
        // With no login record yet, an empty Login does not auto-login.
        sdk.Login("");
        sdk.Login("{\"Platform\":\"QQ\"}");
        idle();
        prefs("userAgreementResult").edit().putBoolean("userAgreementResult", false).commit();
        // With consent withdrawn, a login record alone is not enough either.
        sdk.Login("");
        assertTrue(logged(YSDKApi.TAG, "autoLogin").isEmpty());

        prefs("userAgreementResult").edit().putBoolean("userAgreementResult", true).commit();
        sdk.Login("");
        idle();
        sdk.Login("");
        idle();
        // Of the two empty calls made with consent, only the first auto-logs in; the two
        // OnSDKLogin messages come from the QQ login and that auto-login.
        assertEquals(1, logged(YSDKApi.TAG, "autoLogin").size());
        assertEquals(2, unity("OnSDKLogin").size());
    }

    @Test
    public void tokenFollowsLoginAndLogout() throws Exception {
        sdk.Login("{\"Platform\":\"QQ\"}");
        idle();
        JSONObject token = new JSONObject(sdk.GetToken());
        UserLoginRet record = loginRecord();
        assertEquals(record.open_id, token.getString("openid"));
        assertEquals(record.getPayToken(), token.getString("pay_token"));
        assertEquals("QQ", token.getString("accout_type"));

        sdk.Logout();
        // Logout clears what GetToken builds from the login record, leaving an empty object.
        assertEquals("{}", sdk.GetToken());
    }

    @Test
    public void payRechargesTenfoldWithTheDiamondAndReportsUnpaid() {
        sdk.Pay("{\"pay_money\":6,\"realm_id\":\"3\",\"extInfo\":\"order|trans|3\"}");
        String recharge = logged(YSDKApi.TAG, "recharge ").get(0);
        // pay_money 6 becomes value=60, ten times the amount. realm_id 3 gives zone=3, extInfo
        // passes through unchanged, and thumb must be a positive integer.
        assertTrue(recharge, recharge.matches("zone=3 value=60 thumb=[1-9]\\d* ext=order\\|trans\\|3"));
        idle();
        // With the default unpaid answer, Unity receives Code 1.
        assertEquals(List.of("{\"Code\": 1}"), unity("OnSDKPay"));
    }

    @Test
    public void paidAnswerSendsTheOrderToUnity() throws Exception {
        YSDKApi.answerPaid(true);
        sdk.Pay("{\"pay_money\":6,\"realm_id\":\"3\",\"extInfo\":\"order|trans|3\"}");
        idle();
        JSONObject paid = new JSONObject(unity("OnSDKPay").get(0));
        assertEquals("order", paid.getString("CpOrderNumber"));
        // Both CpOrderNumber and TransNo come from extInfo's first field, "order" of
        // "order|trans|3", and Code 0 marks the paid case.
        assertEquals("order", paid.getString("TransNo"));
        assertEquals(0, paid.getInt("Code"));
    }

    @Test
    public void aSecondPayWhileOneIsUnderWayIsIgnored() {
        String order = "{\"pay_money\":1,\"realm_id\":\"1\",\"extInfo\":\"a|b|1\"}";
        sdk.Pay(order);
        // Until idle delivers the first answer, that pay is still under way, so this call logs no
        // second recharge.
        sdk.Pay(order);
        assertEquals(1, logged(YSDKApi.TAG, "recharge ").size());
        idle();
        // Once the answer has been handled, a new pay goes through.
        sdk.Pay(order);
        assertEquals(2, logged(YSDKApi.TAG, "recharge ").size());
    }

    @Test
    public void submitRoleDataStoresTheZoneAndReportsTheRole() {
        sdk.SubmitRoleData("{\"ServerId\":\"7\",\"ServerName\":\"S7\",\"PlayerGUID\":\"g1\",\"Nickname\":\"n1\",\"Level\":12}");
        // ServerId is stored under the userZoneId key, and the role is reported as ServerId,
        // ServerName, PlayerGUID, Nickname and Level, in that order.
        assertEquals("7", prefs("userZoneId").getString("userZoneId", null));
        assertEquals(List.of("7 S7 g1 n1 12"), logged(YSDKApi.TAG, "reportGameRoleInfo "));
    }

    @Test
    public void appExitAsksAndTellsUnityOnlyOnOk() {
        sdk.AppExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog, and Unity hears nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(unity("OnSDKQuit").isEmpty());

        sdk.AppExit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK sends OnSDKQuit with an empty message.
        assertEquals(List.of(""), unity("OnSDKQuit"));
    }

    @Test
    public void policyCallsOpenTheirPages() throws InterruptedException {
        // The three calls pair by index with the rows of pages.
        Runnable[] calls = {sdk::OpenService, sdk::OpenPrivacy, sdk::OpenChildPrivacy};
        String[][] pages = {
                {PrivacyDialogUtils.ServiceTitle, PrivacyDialogUtils.ServiceUrl},
                {PrivacyDialogUtils.PrivacyTitle, PrivacyDialogUtils.PrivacyUrl},
                {PrivacyDialogUtils.ChildPrivacyTitle, PrivacyDialogUtils.ChildPrivacyUrl}};
        for (int i = 0; i < 3; i++) {
            calls[i].run();
            // nextStartedActivity polls because these pages can be started from a Timer thread
            // after the call returns.
            Intent page = nextStartedActivity(activity);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("title"));
            // Each page URL is followed by a "?v=" query.
            assertTrue(page.getStringExtra("url").startsWith(pages[i][1] + "?v="));
        }
    }

    @Test
    public void launchAppMarketOpensTheInstalledStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        // Registering the store's package makes it count as installed.
        shadowOf(activity.getPackageManager()).installPackage(store);

        assertEquals("{\"result\": \"success\"}", sdk.LaunchAppMarket());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), market.getData());
        // The market intent carries the app's own package in its details URI and is pinned to the
        // store's package.
        assertEquals(store.packageName, market.getPackage());
    }

    @Test
    public void launchAppMarketWithoutTheStoreToasts() {
        assertEquals("{\"result\": \"uninstalled\"}", sdk.LaunchAppMarket());
        // Without the store the result is "uninstalled", a toast explains why, and nothing is
        // started.
        assertEquals(activity.getString(R.string.platform_five_stars_uninstall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteAccountOpensThePageAndStampsTheDeletion() throws InterruptedException {
        sdk.DeleteAccount("{\"uid\":\"u 1\",\"nickname\":\"昵称\",\"token\":\"t&k\"}");
        long stamp = prefs("userAgreementResult").getLong(DeleteAccountUtils.KeyDeleteAccountStamp, 0);
        // The stamp is in seconds, so it is compared with the current time divided by 1000, within
        // 5 seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stamp) < 5);
        Intent page = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The query is form-encoded: "u 1" becomes u+1, the two Chinese characters become their
        // UTF-8 bytes, "t&k" becomes t%26k, and platform=Tencent is appended.
        assertEquals(ConstantValue.HostName + "/delete-account/delete-account.php?uid=u+1"
                + "&nickname=%E6%98%B5%E7%A7%B0&token=t%26k&platform=Tencent", page.getDataString());
    }

    @Test
    public void systemLocaleIsFixed() {
        assertEquals("zh-cn", sdk.GetSystemLocale());
    }

    @Test
    public void restartAppRelaunchesThenKillsTheProcess() {
        sdk.RestartApp();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartAppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The relaunch comes first, then the kill of the app's own process, which ShadowProcess
        // records instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
