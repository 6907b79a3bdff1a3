/*
 * Turns YSDK account and anti-addiction events into UI on SDKBase.activity. choseUserToLogin posts
 * an account-choice dialog to the UI thread and logs the user out when YSDKApi.switchUser returns
 * false. executeInstruction shows an AntiAddictRet as a non-cancelable dialog or a WebView popup,
 * depending on its type, and reports it to YSDK right after showing it. The static flag
 * mAntiAddictExecuteState lets only one instruction show at a time; the button that closes each
 * dialog or popup clears it. Type 2, and type 3 with modal 1, also log out and send OnSDKQuit to
 * Unity's SDKManager object.
 */
package com.beldedex.td.sdk.qq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beldedex.td.R;
import com.beldedex.td.sdk.SDKBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.unity3d.player.UnityPlayer;

public class YSDKBeldedexAPI {
	public static final String TAG = "YSDK_Beldedex:";

	/**
	 * Must be set before either button of the account-choice dialog is pressed, because both call
	 * it without a null check.
	 */
	public static IShowView sShowView; // 显示提示文字的接口，供外部设置
	public static PayListener sPayListener;// 支付回调,供外部设置

	/**
	 * While this is true, executeInstruction ignores new instructions of every type rather than
	 * queueing them.
	 */
	public static boolean mAntiAddictExecuteState = false;// 防沉迷回调方法是否正在执行状态

	/**
	 * 游戏内选择账号进行登陆
	 */
	public static void choseUserToLogin() {
		// Posted to the UI thread because the dialog has to be built and shown there.
		SDKBase.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CharSequence title = "异账号提示";
				CharSequence message = "你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：";
				CharSequence localAccount = "本地账号";
				CharSequence wakeupAccount = "拉起账号";
				AlertDialog.Builder builder = new AlertDialog.Builder(SDKBase.activity);
				builder.setTitle(title);
				builder.setMessage(message);
				// The positive button keeps the local account by passing false to switchUser.
				builder.setPositiveButton(localAccount, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sShowView.showToastTips("选择使用本地账号");
						if (!YSDKApi.switchUser(false))
							YSDKBeldedexAPI.userLogout();
					}
				});
				builder.setNeutralButton(wakeupAccount, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sShowView.showToastTips("选择使用拉起账号");
						// The user is logged out if switching to the wake-up account fails.
						if (!YSDKApi.switchUser(true)) {
							YSDKBeldedexAPI.userLogout();
						}
					}
				});
				builder.show();
			}
		});
	}

	public static void userLogout() {
		YSDKApi.logout();
	}

	/**
	 * Unlike choseUserToLogin, this builds views directly, so it has to run on the activity's UI
	 * thread.
	 */
	public static void executeInstruction(final AntiAddictRet object) {
		// Copied into a final local so the close-button listener in case 3 can read it; cases 1
		// and 2 ignore it.
		final int modal = object.modal;
		switch (object.type) // 通知方式，1、2是对话框,3是WebView
		{
			// Type 1 only informs: pressing the button clears the flag and the game continues.
			case 1:
				if (!mAntiAddictExecuteState) {
					changeExecuteState(true);
					// The report below is sent as soon as the dialog appears, not when the player
					// acknowledges it.
					AlertDialog.Builder builder = new AlertDialog.Builder(SDKBase.activity);
					builder.setTitle(object.title); // 标题
					builder.setMessage(object.content); // 安全提示
					CharSequence positiveText = "知道了";
					builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							changeExecuteState(false);
						}
					});
					// 设置dialog不可取消
					builder.setCancelable(false);
					// 显示
					builder.show();
					// 上报执行完成
					YSDKApi.reportAntiAddictExecute(object, System.currentTimeMillis());
				}
				break;
			// Type 2 always ends the session: the button logs out and tells Unity to quit,
			// whatever modal is.
			case 2:
				if (!mAntiAddictExecuteState) {
					changeExecuteState(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(SDKBase.activity);
					builder.setTitle(object.title); // 标题
					builder.setMessage(object.content); // 安全提示
					CharSequence positiveText = "知道了";
					builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							userLogout(); // 用户登出
							changeExecuteState(false);
							UnityPlayer.UnitySendMessage("SDKManager", "OnSDKQuit", "");//强制退出
						}
					});
					// 设置dialog不可取消
					builder.setCancelable(false);
					// 显示
					builder.show();
					// 上报执行完成
					YSDKApi.reportAntiAddictExecute(object, System.currentTimeMillis());
				}
				break;
			case 3:
				if (!mAntiAddictExecuteState) {
					changeExecuteState(true);
					View view = View.inflate(SDKBase.activity, R.layout.dialog_webview, null);
					WebView webView = view.findViewById(R.id.webview);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient());
					webView.loadUrl(object.url);
					// 用指定大小生成PopupWindow
					final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
					// 可触
					popupWindow.setTouchable(true);
					// 设置点击其他位置不会隐藏Dismiss
					popupWindow.setOutsideTouchable(false);
					// 设置背景
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					Button btn = view.findViewById(R.id.btn_close);
					btn.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
						           // modal值为1时候退出游戏，其它为不退出
							if (modal == 1) {
								YSDKBeldedexAPI.userLogout();
								UnityPlayer.UnitySendMessage("SDKManager", "OnSDKQuit", "");//强制退出
							}
							// The popup is dismissed in both cases, and the flag is cleared only
							// after that.
							popupWindow.dismiss();
							changeExecuteState(false);
						}
					});
					// 居中显示PopupWindow
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					// 上报执行完成
					YSDKApi.reportAntiAddictExecute(object, System.currentTimeMillis());
				}
				break;
			// Unknown types show nothing, are not reported, and leave the flag unchanged.
			default:
				break;
		}
	}

	// 设置防沉迷回调方法是否正在执行状态
	private static void changeExecuteState(boolean execute) {
		mAntiAddictExecuteState = execute;
	}
}
