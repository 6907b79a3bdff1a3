/*
 * Receives YSDK login, wake-up, relation, crash-report, payment and anti-addiction results and
 * turns them into app actions. Login failures show a toast or dialog and, like some wake-up
 * results, end in YSDKBeldedexAPI.userLogout. Login success notifies SDKBase and may start
 * anti-addiction timing. Payment outcomes are reported as JSON to the Unity object SDKManager
 * through OnSDKPay. It relies on the hosting activity having set YSDKBeldedexAPI.sShowView and
 * SDKBase.activity beforehand.
 */
package com.beldedex.td.sdk.qq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.beldedex.td.sdk.SDKBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ysdk callback
 */
public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener,
        AntiRegisterWindowCloseListener {


    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + ret.toString());
        Log.d(YSDKBeldedexAPI.TAG, "called");
        Log.d(YSDKBeldedexAPI.TAG, "accessToken present: " + (ret.getAccessToken() != null));
        Log.d(YSDKBeldedexAPI.TAG, "payToken present: " + (ret.getPayToken() != null));
        Log.d(YSDKBeldedexAPI.TAG, "ret.flag" + ret.flag);
        Log.d(YSDKBeldedexAPI.TAG, ret.toString());
        // The progress dialog is hidden before branching, so every login outcome, success or
        // failure, clears it.
        YSDKBeldedexAPI.sShowView.hideProgressBar();
        switch (ret.flag) {
            case 0: {//登录成功
            	SDKBase.UserLoginSuc();
            	// Anti-addiction timing starts for every successful login whose type is not 2
            	// (WEB_SOCIAL_TYPE_QQ); for example, login type 1 starts it and type 2 skips it.
            	if(ret.getLoginType() != WEB_SOCIAL_TYPE_QQ)
            	{
            		YSDKApi.setAntiAddictGameStart();
            	}
                // Success returns early; every other flag below ends in userLogout, so flag 0 is
                // the only path that keeps the session.
                return;
            }
            // Each known failure flag shows its own toast and then logs out; the message differs
            // per flag, but the recovery is the same.
            case 1002: {
                YSDKBeldedexAPI.sShowView.showToastTips("QQ登录失败，请重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 1001: {
                YSDKBeldedexAPI.sShowView.showToastTips("用户取消授权，请重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 1003: {
            	YSDKBeldedexAPI.sShowView.showToastTips("QQ登录异常，请重试");
            	YSDKBeldedexAPI.userLogout();
            	break;
            }
            case 2004: {
                YSDKBeldedexAPI.sShowView.showToastTips("微信登录失败，请重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 2002: {
                YSDKBeldedexAPI.sShowView.showToastTips("用户取消授权，请重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 2003: {
                YSDKBeldedexAPI.sShowView.showToastTips("用户拒绝了授权，请重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 2000: {
                YSDKBeldedexAPI.sShowView.showToastTips("手机未安装微信，请安装后重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 2001: {
                YSDKBeldedexAPI.sShowView.showToastTips("手机微信版本太低，请升级后重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 1004: {
                YSDKBeldedexAPI.sShowView.showToastTips("手机未安装手Q，请安装后重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 1005: {
                YSDKBeldedexAPI.sShowView.showToastTips("手机手Q版本太低，请升级后重试");
                YSDKBeldedexAPI.userLogout();
                break;
            }
            case 3100: {
            	YSDKBeldedexAPI.sShowView.showToastTips("您尚未登录或者之前的登录已过期，请重试");
            	YSDKBeldedexAPI.userLogout();
            	break;
            }
            case 3103: {
            	YSDKBeldedexAPI.sShowView.showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
            	YSDKBeldedexAPI.userLogout();
            	break;
            }
            case 3104: {
            	YSDKBeldedexAPI.sShowView.showToastTips("免登录校验失败，请重启重试");
            	YSDKBeldedexAPI.userLogout();
            	break;
            }
            case 3105: {
            	YSDKBeldedexAPI.sShowView.showToastTips("您已退出登录，请重新登录");
            	YSDKBeldedexAPI.userLogout();
            	break;
            }
            // Flag 3101 shows a non-cancelable notice on SDKBase.activity instead of a toast; its
            // button only closes the dialog, and logout runs right away without waiting for it.
            case 3101: {

                AlertDialog.Builder dialog = new AlertDialog.Builder(SDKBase.activity);
                dialog.setTitle("游戏温馨提示");
                dialog.setMessage("根据国家防沉迷通知的相关要求和腾讯最新的强化沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                YSDKBeldedexAPI.userLogout();
            	break;
            }
            // Unlisted flags log out silently, with no message to the user.
            default: {
                YSDKBeldedexAPI.userLogout();
                break;
            }
        }
    }

    /**
     * Login type compared against ret.getLoginType() to skip the anti-addiction start.
     */
    private static final int WEB_SOCIAL_TYPE_QQ = 2;
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(YSDKBeldedexAPI.TAG, "called");
        Log.d(YSDKBeldedexAPI.TAG, "flag:" + ret.flag);
        Log.d(YSDKBeldedexAPI.TAG, "msg:" + ret.msg);
        Log.d(YSDKBeldedexAPI.TAG, "platform:" + ret.platform);

        // 3302 leaves the current session untouched, 3303 asks the user to pick an account via
        // choseUserToLogin, and 3301 or any other flag logs out.
        if (3302 == ret.flag) {
            return;
        } else if (ret.flag == 3303) {
            Log.d(YSDKBeldedexAPI.TAG, "diff account");
            YSDKBeldedexAPI.choseUserToLogin();
        } else if (ret.flag == 3301) {
            Log.d(YSDKBeldedexAPI.TAG, "need login");
            YSDKBeldedexAPI.userLogout();
        } else {
            Log.d(YSDKBeldedexAPI.TAG, "logout");
            YSDKBeldedexAPI.userLogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        StringBuilder relationSb = new StringBuilder();
        relationSb.append("flag:");
        relationSb.append(ret.flag);
        relationSb.append("\n");
        relationSb.append("msg:");
        relationSb.append(ret.msg);
        relationSb.append("\n");
        relationSb.append("platform:");
        relationSb.append(ret.platform);
        relationSb.append("\n");
        // Only the first entry of ret.persons is logged; a null or empty list is reported as a
        // text marker instead.
        if (ret.persons == null || ret.persons.size() <= 0) {
            relationSb.append("relationRet.persons is bad");
        } else {
            PersonInfo info = ret.persons.firstElement();
            relationSb.append("UserInfoResponse")
                    .append(" json:")
                    .append("\n")
                    .append("nick_name: ").append(info.nickName).append("\n")
                    .append("open_id: ").append(info.openId).append("\n")
                    .append("userId: ").append(info.userId).append("\n")
                    .append("gender: ").append(info.gender).append("\n")
                    .append("picture_small: ").append(info.pictureSmall).append("\n")
                    .append("picture_middle: ").append(info.pictureMiddle).append("\n")
                    .append("picture_large: ").append(info.pictureLarge).append("\n")
                    .append("provice: ").append(info.province).append("\n")
                    .append("city: ").append(info.city).append("\n")
                    .append("country: ").append(info.country).append("\n");
        }
        Log.d(YSDKBeldedexAPI.TAG, "OnRelationNotify" + relationSb.toString());
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(YSDKBeldedexAPI.TAG, "OnCrashExtMessageNotify called");
        Date curDate = new Date();
        // The timestamp is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
        return "new Upload extra crashing message for bugly on " + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(curDate));
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Returning null supplies no extra binary data with crash reports.
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(YSDKBeldedexAPI.TAG, ret.toString());
        // The paying flag is cleared on every pay result, before the result is inspected.
        SDKBase.paying = false;

        if (ret.ret == 0) {
            // Only ret == 0 with payState == 0 counts as paid; any other combination, including
            // ret == 0 with a non-zero payState, falls through to the failure message.
            if (ret.payState == 0) {
            	JSONObject js = new JSONObject();
        		try {
            		// ysdkExtInfo must hold at least three '|'-separated fields: for example,
            		// "A|B|C" puts A into both CpOrderNumber and TransNo and passes C to
            		// SDKBase.CheckOrder, and the second field is not read. The pipe is escaped
            		// because split takes a regular expression.
            		String[] extInfoParts=ret.ysdkExtInfo.split("\\|");
            		
        			js.put("CpOrderNumber", extInfoParts[0]);
                	js.put("TransNo", extInfoParts[0]);
            		js.put("Code", 0);
        			
        			SDKBase.CheckOrder(extInfoParts[2]);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

            	// The JSON is sent even if a JSONException stopped the puts part-way, so Unity may
            	// receive an object missing some keys.
            	UnityPlayer.UnitySendMessage("SDKManager", "OnSDKPay", js.toString());
                return;
            }
        }
        else if(ret.flag == 3100)
        {
			// When ret is non-zero and flag is 3100, the user is also logged out before the
			// failure code is sent.
			YSDKBeldedexAPI.userLogout();
        }

        // All non-success results, including the 3100 case above, send Code 1 to the same Unity
        // handler.
        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKPay", "{\"Code\": 1}");
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        // Anti-addiction instructions are executed only when ret is 0; other results are ignored.
        if (ret.ret == 0) {
        	YSDKBeldedexAPI.executeInstruction(ret);
        }

    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Same rule as the time-limit case, applied to login-limit notices.
        if (ret.ret == 0) {
        	YSDKBeldedexAPI.executeInstruction(ret);
        }

    }

    @Override
    public void onWindowClose() {

    }
}
