/*
 * Bridges a Unity game to the YSDK login, payment, sharing and reporting APIs. Unity calls the
 * SDKBaseInterface methods with JSON strings, and results go back through
 * UnityPlayer.UnitySendMessage to the SDKManager object. SDKInit must run first: it stores the
 * server host in sRemoteServerUrl and registers one YSDKCallback as the pay, user and other
 * listener. Most methods read the current login record from YSDKApi.getLoginRecord rather than
 * keeping their own state. The zone id that SubmitRoleData saves in preferences is read back by
 * UserLoginSuc and passed to CheckOrder, which posts the login tokens to the server's balance
 * endpoint.
 */
package com.beldedex.td.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.beldedex.td.sdk.qq.ConstantValue;
import com.beldedex.td.sdk.qq.ReqTask;
import com.beldedex.td.sdk.qq.YSDKCallback;
import com.beldedex.td.sdk.qq.YSDKBeldedexAPI;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBase implements SDKBaseInterface {

    public static String SdkName = "Tencent";
    public static String TAG = "SDKBase";

    /**
     * Shared by all instances and the static helpers, and used without null checks, so it must be
     * assigned before any method here that shows a dialog or reads preferences.
     */
    public static Context context;
    public static Activity activity;

    /**
     * Guards against overlapping recharges, because Pay returns at once while this is true. Within
     * this class it is cleared only when Pay's JSON handling throws.
     */
    public static boolean paying = false;

    public static String sRemoteServerUrl = "";

    /**
     * Set when the first auto-login starts and never cleared here, so auto-login from a stored
     * record is tried at most once per process.
     */
    private static boolean tryAutoLogin = false;

    private String OpenId, AuthToken, UserName;

    @Override
    public void SDKInit(String sInitStr) {
        Log.i(TAG, "SDK Init");

        try {
            JSONObject jsonObject_sInitStr = new JSONObject(sInitStr);
            // sInitStr must be a JSON object with a string Server key. Otherwise the JSONException
            // is printed and the rest of init still runs.
            sRemoteServerUrl = jsonObject_sInitStr.getString("Server");

            // Any host that does not contain this fragment counts as a test server, and the player
            // sees a warning dialog. The dialog does not block the init steps below.
            if (!sRemoteServerUrl.contains("auth.game.example")) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setTitle("提示");
                dlg.setMessage("当前访问的是测试服务器，请知悉！");
                dlg.setIcon(com.beldedex.td.R.mipmap.app_icon_round);
                dlg.setCancelable(true);
                dlg.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlg.create().show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        YSDKApi.init();
        YSDKApi.start();

        //回调方法，查看sPayListener定义
        YSDKCallback callback = new YSDKCallback();
        // One callback object receives pay, user, crash-report, anti-addiction and
        // registration-window events, so any state it keeps is shared by all of them.
        YSDKBeldedexAPI.sPayListener = callback;
                        
		/*Common Listener*/
        YSDKApi.setUserListener(callback);

        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);

        // Share results are received but ignored, since all three handlers are empty.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
            }

            @Override
            public void onCancel(ShareRet ret) {
            }

            @Override
            public void onError(ShareRet ret) {
            }

        });

        // Sent even when the init JSON failed to parse, with SdkName as the message argument.
        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKInit", SdkName);
    }

    @Override
    public void Login(String JsonInfo) {
        // Null or empty input means a silent auto-login. It starts only if the user agreement flag
        // was saved as true, no auto-login has been tried yet, and YSDK holds a valid login record
        // (ret 0); otherwise nothing happens.
        if (JsonInfo == null || JsonInfo.isEmpty()) {
            SharedPreferences userAgreementSharePref = context.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
            boolean UserAgreementResult = userAgreementSharePref.getBoolean("userAgreementResult", false);

            if (UserAgreementResult && !tryAutoLogin) {
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                if (ret.ret == 0) {
                    tryAutoLogin = true;
                    YSDKApi.autoLogin();
                    YSDKBeldedexAPI.sShowView.showProgressBar();
                }
            }
        } else {
            try {
                JSONObject jsonObject_JsonInfo = new JSONObject(JsonInfo);
                // Otherwise JsonInfo must hold a Platform string that ePlatform.getEnum maps to a
                // login platform; a missing key is printed and nothing else happens.
                ePlatform platform = ePlatform.getEnum(jsonObject_JsonInfo.getString("Platform"));

                if (platform == ePlatform.WX) {
                    // For the WX platform the client app must be installed. If it is not, a toast
                    // is shown and neither the login nor the progress bar starts.
                    if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        YSDKBeldedexAPI.sShowView.showToastTips("未安装微信客户端，不能使用微信登录！");
                        return;
                    }
                }
                YSDKApi.login(platform);
                YSDKBeldedexAPI.sShowView.showProgressBar();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void QueryProducts(String productIds) {

    }

    @Override
    public void LoginSuccessed(String UserName){

    }

    @Override
    public void Logout() {
        YSDKApi.logout();
    }

    /**
     * Re-reads the login record. On a nonzero ret it shows a toast, logs out through
     * YSDKBeldedexAPI and stops. Otherwise it sends Unity a JSON with the open id, access token,
     * nickname, fixed real-name and age values and the platform string, then checks the balance
     * for the last saved zone.
     */
    public static void UserLoginSuc() {

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "flag: " + ret.flag);
        Log.d(TAG, "platform: " + ret.platform);
        if (ret.ret != 0) {
            YSDKBeldedexAPI.sShowView.showToastTips("UserLogin error!!!");
            Log.d(TAG, "UserLogin error!!!");
            YSDKBeldedexAPI.userLogout();
            return;
        }

        JSONObject jsonObject_LoginResult = new JSONObject();
        try {
            jsonObject_LoginResult.put("UID", ret.open_id);
            jsonObject_LoginResult.put("Session", ret.getAccessToken());
            jsonObject_LoginResult.put("Nickname", ret.nick_name);
            //这里默认使用户填写了真实年龄
            jsonObject_LoginResult.put("IsRealName", true);
            //这里默认都填写18岁
            jsonObject_LoginResult.put("Age", 18);
            jsonObject_LoginResult.put("sdk", ePlatform.getEnum(ret.platform).platformStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKLogin", jsonObject_LoginResult.toString());
        SharedPreferences zoneSharePref = context.getSharedPreferences("userZoneId", Context.MODE_PRIVATE);
        // This is the zone id that SubmitRoleData saved; it falls back to "1" until role data has
        // been submitted on this device.
        String zoneId = zoneSharePref.getString("userZoneId", "1");
        CheckOrder(zoneId);
    }

    @Override
    public void Pay(String productInfo) {
        // A second Pay while one is still pending is dropped without any message.
        if (paying)
            return;
        try {
            JSONObject jsonObject_param = new JSONObject(productInfo);
            // The diamond drawable is encoded as full-quality PNG, and its bytes are passed to the
            // recharge as thumbnail data.
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), com.beldedex.td.R.drawable.diamond);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] thumb_data = bos.toByteArray();
            // pay_money is multiplied by ten, so pay_money 6 becomes the string "60". A missing or
            // non-integer value throws before paying is set.
            int price = jsonObject_param.getInt("pay_money") * 10;
            // Set just before the recharge call. If reading realm_id or extInfo throws after this
            // line, the catch clears it again.
            paying = true;
            YSDKApi.recharge(jsonObject_param.getString("realm_id"), String.valueOf(price), false,
                    thumb_data, jsonObject_param.getString("extInfo"), YSDKBeldedexAPI.sPayListener);

        } catch (JSONException e) {
            e.printStackTrace();
            paying = false;
        }
    }

    @Override
    public void CheckOrderStatus(){

    }

    /**
     * Does nothing unless a valid login record exists. It sends the open id, pf, pf key, pay and
     * access tokens, the zone id, SdkName and the platform string to the server's balance
     * endpoint. The response handler is empty, so this method discards the reply.
     */
    public static void CheckOrder(String zoneId) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        if (ret.ret == 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("openid", ret.open_id);
            params.put("pf", ret.pf);
            params.put("pfkey", ret.pf_key);
            params.put("pay_token", ret.getPayToken());
            params.put("openkey", ret.getAccessToken());
            params.put("zoneid", zoneId);
            params.put("sdk", SdkName);
            params.put("accout_type", ePlatform.getEnum(ret.platform).platformStr());
            ReqTask reqTask = new ReqTask(new ReqTask.Delegate() {
                                              @Override
                                              public void execute(String content) {

                                              }
                                          }
                    , params
                    , "https://" + sRemoteServerUrl + "/tencent/balance.php");
            reqTask.execute();
        }
    }

    /**
     * Returns the same token fields as CheckOrder, without the zone id, as a JSON string. With no
     * valid login record the object stays empty and "{}" is returned.
     */
    @Override
    public String GetToken() {
        try {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            JSONObject jsonObject = new JSONObject();
            if (ret.ret == 0) {
                jsonObject.put("openid", ret.open_id);
                jsonObject.put("pf", ret.pf);
                jsonObject.put("pfkey", ret.pf_key);
                jsonObject.put("pay_token", ret.getPayToken());
                jsonObject.put("openkey", ret.getAccessToken());
                jsonObject.put("sdk", SdkName);
                jsonObject.put("accout_type", ePlatform.getEnum(ret.platform).platformStr());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    @Override
    public void CompleteOrder(String orderInfo){
        Log.d(TAG, "CompleteOrder: " + orderInfo);
    }

    @Override
    public void OpenBBS(){

    }

    @Override
    public void SubmitRoleData(String roleData) {
        try {
            JSONObject jsonObject_roleData = new JSONObject(roleData);

            // ServerId is saved as the zone id before the report, so a later UserLoginSuc checks
            // the balance for this server. apply writes the preference in the background.
            String zoneId = jsonObject_roleData.getString("ServerId");
            SharedPreferences zoneSharePref = context.getSharedPreferences("userZoneId", Context.MODE_PRIVATE);
            SharedPreferences.Editor zoneShareEditor = zoneSharePref.edit();
            zoneShareEditor.putString("userZoneId", zoneId);
            zoneShareEditor.apply();

            // A missing or non-integer Level, or a missing name field, skips the report, but the
            // zone id above has already been saved.
            int lvl = jsonObject_roleData.getInt("Level");
            YSDKApi.reportGameRoleInfo(
                    jsonObject_roleData.getString("ServerId"),
                    jsonObject_roleData.getString("ServerName"),
                    jsonObject_roleData.getString("PlayerGUID"),
                    jsonObject_roleData.getString("Nickname"),
                    lvl, 9, 9, null
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void AppExit() {
        // Quit needs confirming. The positive button only notifies Unity with OnSDKQuit and does
        // not end the process here.
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle("提示");
        dlg.setMessage("确定要退出游戏？");
        dlg.setIcon(com.beldedex.td.R.mipmap.app_icon);
        dlg.setCancelable(true);
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnityPlayer.UnitySendMessage("SDKManager", "OnSDKQuit", "");
            }
        });
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dlg.create().show();
    }

    @Override
    public void OpenService(){
        PrivacyDialogUtils.ShowWebview(context, PrivacyDialogUtils.ServiceTitle, PrivacyDialogUtils.ServiceUrl);
    }

    @Override
    public void OpenPrivacy(){
        PrivacyDialogUtils.ShowWebview(context, PrivacyDialogUtils.PrivacyTitle, PrivacyDialogUtils.PrivacyUrl);
    }

    @Override
    public void OpenChildPrivacy(){
        PrivacyDialogUtils.ShowWebview(context, PrivacyDialogUtils.ChildPrivacyTitle, PrivacyDialogUtils.ChildPrivacyUrl);
    }

    @Override
    public String LaunchAppMarket(){
        // Only this market package is passed to LunchStart, and its string result goes back to the
        // caller.
        String[] packages = {"com.tencent.android.qqdownloader"}; // 腾讯应用宝包名
        return LunchAppMarketUtils.LunchStart(packages, activity, context);
    }

    @Override
    public void DeleteAccount(String UserName){
        // Uses ConstantValue.HostName as the host rather than sRemoteServerUrl, and passes an
        // empty string as the last argument.
        DeleteAccountUtils.DeleteAccount(context, ConstantValue.HostName, UserName, SdkName, "");
    }

    @Override
    public String GetSystemLocale(){
        // Fixed value, whatever the device settings are.
        return "zh-cn";
    }

    @Override
    public void RestartApp(){
        // Starts a fresh launch of this app's entry activity and then kills the current process.
        // The start request is issued before the process dies.
        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
