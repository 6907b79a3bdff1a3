/*
 * Gives every test the same starting point. startGame resets the app's static state, stores the
 * consent answer, grants READ_PHONE_STATE and runs UnityPlayerActivity through its start. The
 * other helpers read back the login record, the captured log lines and the activities the code
 * starts.
 */
package com.beldedex.td.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.beldedex.td.sdk.qq.UnityPlayerActivity;
import com.beldedex.td.sdk.qq.YSDKBeldedexAPI;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared steps of the tests: the game screen as the player reaches it, and what Unity and YSDK were told. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Consent stored (or not), then the game screen started as Android starts it. */
    public static UnityPlayerActivity startGame(boolean consent) {
        // The app's statics outlive a test inside one Robolectric sandbox.
        YSDKApi.logout();
        YSDKApi.answerPaid(false);
        // Without these resets, a flag left by an earlier test, such as a pay still marked as
        // under way, would change how the next test runs.
        SDKBase.paying = false;
        YSDKBeldedexAPI.mAntiAddictExecuteState = false;
        // commit writes synchronously, so the activity created next already sees the stored
        // answer.
        prefs("userAgreementResult").edit().putBoolean("userAgreementResult", consent).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup takes the activity through create, start and resume and makes it visible.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs every task already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** YSDK's login record; its ret is 0 while someone is signed in. */
    public static UserLoginRet loginRecord() {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills in the object passed to it rather than returning one.
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    /** The log lines under tag that begin with prefix, without it, oldest first. */
    public static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                // With prefix "recharge ", the line "recharge zone=3 value=60" becomes "zone=3
                // value=60".
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }

    /** What Unity's SDKManager got through method, oldest first. */
    public static List<String> unity(String method) {
        // unity("OnSDKPay") turns a line such as "SDKManager OnSDKPay {\"Code\": 1}" into {"Code":
        // 1}.
        return logged(UnityPlayer.TAG, "SDKManager " + method + " ");
    }

    /** The next activity started, waiting for the ones the code starts from a Timer thread. */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // 200 tries, 10 ms apart, wait about two seconds before giving up with null.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
