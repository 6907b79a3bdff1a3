/*
 * Hosts the Unity player and also serves as the login progress and toast view for the YSDK
 * callbacks. onCreate builds the UnityPlayer, registers this activity in YSDKBeldedexAPI.sShowView
 * and SDKBase, then posts a message whose handler runs the privacy-agreement check. Only after
 * that check passes does EnterGame make the player the content view. Lifecycle, memory,
 * configuration, focus and input events are forwarded to mUnityPlayer, and activity results go to
 * YSDKApi.
 */
package com.beldedex.td.sdk.qq;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.beldedex.td.sdk.DeleteAccountUtils;
import com.beldedex.td.sdk.LunchAppMarketUtils;
import com.beldedex.td.sdk.PrivacyDialogUtils;
import com.beldedex.td.sdk.PrivacyDialogUtils.OnPrivacyDialogCloseListener;
import com.beldedex.td.sdk.SDKBase;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * @description  起始UnityPlay的启动类
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents ,IShowView{
    protected UnityPlayer mUnityPlayer;

    private static final int CHECK_INTERVAL_MS = 200;
    private static final int MSG_SDK_INITED = 2000;

    /**
     * Bound to the looper of the thread that creates the activity, so MSG_SDK_INITED is handled
     * after onCreate returns rather than inside it.
     */
    private SDKInitHandler mHandler = new SDKInitHandler();

    private ProgressDialog mAutoLoginWaitingDlg;

    private class SDKInitHandler extends Handler
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) 
            {
            case MSG_SDK_INITED:
            	alertUserAgreement();
            	break;
            }
        }
    }    

    /**
     * Applies the same consent gate as the launcher activity, minus the once-only permission flag:
     * phone-state permission is requested whenever it is not granted. Accepting stores consent and
     * zeroes the delete stamp; declining kills the process.
     */
    private void alertUserAgreement() {
	    SharedPreferences sp = this.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
	    boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
	    userAgreementResult = DeleteAccountUtils.CheckOutOfDeleteStamp(this) ? false : userAgreementResult;
	    
	    if (userAgreementResult) {
	    	if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	    		requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
	    	}			
	    	EnterGame();
	    } else {
	    	PrivacyDialogUtils.Show(this, new OnPrivacyDialogCloseListener() {
				@Override
				public void OnPrivacyDialogClose(boolean bAgree) {
					if (bAgree)
					{
				    	if (UnityPlayerActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				    		UnityPlayerActivity.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
				    	}
						EnterGame();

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
    
    @Override
    public void showProgressBar() {
        // Posted to the UI thread so callers on any thread can use it; the dialog is created
        // lazily, and a second call while it is showing does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAutoLoginWaitingDlg == null) {
                    mAutoLoginWaitingDlg = new ProgressDialog(UnityPlayerActivity.this);
                }
                if (mAutoLoginWaitingDlg.isShowing()) {
                    return;
                }
                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });
    }

    @Override
    public void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                    // Dropping the reference means the next showProgressBar builds a fresh dialog.
                    mAutoLoginWaitingDlg = null;
                }
            }
        });
    }

    @Override
    public void showToastTips(String tipsValue) {
        // Unlike the progress methods, this is not posted to the UI thread, so it must be called
        // on a thread with a Looper.
        Toast.makeText(this, tipsValue, Toast.LENGTH_SHORT).show();
    }

    private void EnterGame(){
    	// Replaces whatever view was shown before consent with the Unity player and gives it
    	// focus; until this runs, the player exists but is not attached.
    	setContentView(mUnityPlayer);
    	mUnityPlayer.requestFocus();
    }

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Passes the extra through the overridable hook and writes it back into the intent before
        // the UnityPlayer is constructed.
        String cmdLine = updateUnityCommandLineArguments(intent.getStringExtra("unity"));
        intent.putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);

        // YSDKCallback reaches the progress dialog and toasts through sShowView and builds its
        // dialog on SDKBase.activity, so these must be set before those callbacks fire.
        YSDKBeldedexAPI.sShowView = this;
        SDKBase.activity = this;
        SDKBase.context = this;
        
        mHandler.sendEmptyMessage(MSG_SDK_INITED);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    @Override 
    public void onUnityPlayerUnloaded() {
        // Unloading Unity keeps the process alive and only sends the task to the background;
        // quitting, below, ends the process.
        moveTaskToBack(true);
    }

    @Override 
    public void onUnityPlayerQuitted() {
        // 结束进程
        Process.killProcess(Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent) 
    {
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
    	super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        LunchAppMarketUtils.LunchReturn();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override 
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; other trim levels are left to
        // the system.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // always use mUnityPlayer.injectEvent to pass these events to Unity
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; other key events take the normal dispatch
        // path, which reaches onKeyDown and onKeyUp below, where they are injected.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Hook for subclasses to alter Unity's command-line extra; the base version returns it
     * unchanged, including null when the intent has no such extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
