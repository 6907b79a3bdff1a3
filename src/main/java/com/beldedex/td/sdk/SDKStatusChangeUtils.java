/*
 * Animates a status line in Unity by sending the text plus a cycling dot suffix to
 * SDKManager.OnSDKStatusChange once a second until login succeeds. SetText restarts the cycle and
 * SetLoginSuccessed(true) stops it. Init must supply the activity before the first repeat, because
 * the runnable posts its work through it.
 */
package com.beldedex.td.sdk;

import android.app.Activity;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

public class SDKStatusChangeUtils {

    private boolean m_bLoginSuccessed = false;
    private String m_sText = "";
    private int m_nPointIndex = 0;
    /**
     * Suffix cycle: for the text "Login", Unity receives "Login.", "Login..", "Login...", "Login"
     * and then repeats.
     */
    private String[] m_sPoints = { ".", "..", "...", ""};
    private Activity m_activity;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this object.
     */
    private Handler mScheduledUpdateLoginStatusHandler = new Handler();
    private Runnable mScheduledUpdateLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!m_bLoginSuccessed)
            {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKStatusChange", m_sText + m_sPoints[m_nPointIndex++]);
                        if (m_nPointIndex >= m_sPoints.length) {
                            m_nPointIndex = 0;
                        }
                        mScheduledUpdateLoginStatusHandler.postDelayed(mScheduledUpdateLoginStatusRunnable, 1000);
                    }
                });
            }
        }
    };

    public void Init(Activity activity){
        this.m_activity = activity;
    }

    public void SetText(String text){
        mScheduledUpdateLoginStatusHandler.removeCallbacksAndMessages(null);
        m_sText = text;
        m_nPointIndex = 0;
        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKStatusChange", m_sText + m_sPoints[m_nPointIndex++]);
        mScheduledUpdateLoginStatusHandler.postDelayed(mScheduledUpdateLoginStatusRunnable, 1000);
    }

    /**
     * Passing false later does not restart the cycle; only SetText posts it again.
     */
    public void SetLoginSuccessed(boolean bLoginSuccessed){
        m_bLoginSuccessed = bLoginSuccessed;
        if (m_bLoginSuccessed){
            mScheduledUpdateLoginStatusHandler.removeCallbacksAndMessages(null);
        }
    }

}
