package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here). It signs
 * in a made-up user of the asked platform, answers every recharge unpaid (only a test's own call to
 * answerPaid changes that), logs what it is told (tag "YSDK") and keeps the registered listeners
 * where a test can reach them to deliver the notices only YSDK sends. Answers come later on the
 * main looper, never inside the call, as the real service's do.
 */
public class YSDKApi {
    public static final String TAG = "YSDK";

    public static UserListener sUserListener;
    public static BuglyListener sBuglyListener;
    public static AntiAddictListener sAntiAddictListener;
    public static AntiRegisterWindowCloseListener sAntiRegisterWindowCloseListener;

    private static UserLoginRet sLoginRecord;
    private static boolean sAnswerPaid = false;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void start() {
        Log.i(TAG, "start");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sAntiRegisterWindowCloseListener = listener;
    }

    /** Signs in a new made-up user of the platform, keeps it as the login record and reports it. */
    public static void login(ePlatform platform) {
        UserLoginRet user = new UserLoginRet();
        user.platform = platform.val();
        user.open_id = newToken();
        user.nick_name = platform.platformStr() + "_" + user.open_id.substring(0, 6);
        user.pf = "ysdk_" + platform.platformStr();
        user.pf_key = newToken();
        user.accessToken = newToken();
        user.payToken = newToken();
        user.loginType = 1;
        sLoginRecord = user;
        Log.i(TAG, "login " + platform);
        notifyLogin(user);
    }

    /** Reports the kept record again, or flag 3100 (not signed in) when there is none. */
    public static void autoLogin() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        Log.i(TAG, "autoLogin flag=" + ret.flag);
        notifyLogin(ret);
    }

    public static void getLoginRecord(UserLoginRet out) {
        UserLoginRet record = sLoginRecord;
        if (record == null) {
            out.ret = 1;
            out.flag = 3100;
            return;
        }
        out.ret = 0;
        out.flag = 0;
        out.platform = record.platform;
        out.open_id = record.open_id;
        out.nick_name = record.nick_name;
        out.pf = record.pf;
        out.pf_key = record.pf_key;
        out.accessToken = record.accessToken;
        out.payToken = record.payToken;
        out.loginType = record.loginType;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        sLoginRecord = null;
    }

    /** No QQ or WeChat client is installed on this machine. */
    public static boolean isPlatformInstalled(ePlatform platform) {
        // Always false in this stub, whereas the real YSDK call reports whether the QQ or WeChat
        // client is installed.
        return false;
    }

    /** There is no wake-up account to switch to. */
    public static boolean switchUser(boolean useWakeupAccount) {
        // Ignores the choice and always returns false, whereas the real YSDK call switches to the
        // wake-up account or keeps the current one.
        Log.i(TAG, "switchUser " + useWakeupAccount);
        return false;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] thumb,
                                String ysdkExt, final PayListener listener) {
        Log.i(TAG, "recharge zone=" + zoneId + " value=" + saveValue + " thumb=" + thumb.length + " ext=" + ysdkExt);
        final PayRet ret = new PayRet();
        if (sAnswerPaid) {
            ret.payState = 0;
            ret.ysdkExtInfo = ysdkExt;
        } else {
            ret.ret = 1;
            ret.flag = 4001;
            ret.payState = -1;
        }
        // Answers with a fixed result and no player action, whereas the real YSDK recharge opens
        // its payment screen and answers after the player acts.
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
    }

    /** For tests only: makes later recharges answer paid (true) or unpaid (false). */
    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleLevel, long fighting, long vipLevel, Map<String, String> ext) {
        Log.i(TAG, "reportGameRoleInfo " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " " + roleLevel);
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute " + ret);
    }

    /**
     * Empty in this stub, whereas the real YSDK call passes activity results on to the QQ or
     * WeChat sign-in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void notifyLogin(final UserLoginRet ret) {
        new Handler(Looper.getMainLooper()).post(() -> sUserListener.OnLoginNotify(ret));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
