/*
 * Gates entry into the Unity activity behind a stored privacy agreement. onCreate reads the
 * agreement flag from shared preferences and treats it as false when
 * DeleteAccountUtils.CheckOutOfDeleteStamp reports true. If the user has agreed, it may request
 * the phone-state permission and then launch UnityPlayerActivity. Otherwise it shows the privacy
 * dialog: accepting does the same and records consent, while declining ends the process.
 */
package com.beldedex.td.sdk.qq;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.beldedex.td.sdk.DeleteAccountUtils;
import com.beldedex.td.sdk.PrivacyDialogUtils;
import com.beldedex.td.sdk.PrivacyDialogUtils.OnPrivacyDialogCloseListener;

/**
 * @description  起始Unity的activity类
 */
public class StartAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertUserAgreement();
	}
	
	private void EnterGame()
	{
		// 启动Unity
		Intent intent = new Intent();
		intent.setClass(StartAppActivity.this,UnityPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes this launcher activity, so Back from the game does not return to it.
		finish();
	}
	
	private void alertUserAgreement() {
		final SharedPreferences sp = this.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
		boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
		userAgreementResult = DeleteAccountUtils.CheckOutOfDeleteStamp(this) ? false : userAgreementResult;
		
		if (userAgreementResult) {
			// The userPermissionResult flag makes the phone-state request happen at most once,
			// because it is set right after asking whatever the user answers; the request does not
			// delay EnterGame.
			if (!sp.getBoolean("userPermissionResult", false) 
					&& this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
				
				Editor editor = sp.edit();
				editor.putBoolean("userPermissionResult", true);
				editor.putLong(DeleteAccountUtils.KeyDeleteAccountStamp, 0);
				editor.apply();
			}			
			EnterGame();
		} else {
			PrivacyDialogUtils.Show(this, new OnPrivacyDialogCloseListener() {
				@Override
				public void OnPrivacyDialogClose(boolean bAgree) {
					if (bAgree)
					{
						if (!sp.getBoolean("userPermissionResult", false) 
								&& StartAppActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
							StartAppActivity.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
							
							Editor editor = sp.edit();
							editor.putBoolean("userPermissionResult", true);
							editor.putLong(DeleteAccountUtils.KeyDeleteAccountStamp, 0);
							editor.apply();
						}
						EnterGame();

						// These writes still run after EnterGame because finish() only schedules
						// teardown; they persist consent and reset the delete stamp to 0.
						Editor editor = sp.edit();
						editor.putBoolean("userAgreementResult", true);
						editor.putLong(DeleteAccountUtils.KeyDeleteAccountStamp, 0);
						editor.apply();
					}
					else
					{
						// 结束进程
						Process.killProcess(Process.myPid());
					}
				}				
			});
		}		
	}
}
