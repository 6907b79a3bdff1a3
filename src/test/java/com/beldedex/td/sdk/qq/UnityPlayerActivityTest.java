/*
 * Checks the game screen: it publishes itself to SDKBase and YSDKBeldedexAPI, shows Unity's view
 * only after consent, reports a return from the app market after a delay, and keeps to one
 * progress dialog.
 */
package com.beldedex.td.sdk.qq;

import static com.beldedex.td.sdk.GameTestSupport.startGame;
import static com.beldedex.td.sdk.GameTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.beldedex.td.R;
import com.beldedex.td.sdk.LunchAppMarketUtils;
import com.beldedex.td.sdk.SDKBase;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void gameScreenRepeatsTheConsentCheckThenShowsUnity() {
        // With no stored consent, the game screen shows the consent dialog itself and leaves its
        // content empty.
        UnityPlayerActivity activity = startGame(false);
        // The screen is stored as SDKBase's activity and context, and as YSDKBeldedexAPI's view,
        // even before consent.
        assertSame(activity, SDKBase.activity);
        assertSame(activity, SDKBase.context);
        assertSame(activity, YSDKBeldedexAPI.sShowView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());

        // Agreeing adds the UnityPlayer view as the content's first child and gives it focus.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        View game = content.getChildAt(0);
        assertTrue(game instanceof UnityPlayer);
        assertTrue(game.hasFocus());
    }

    @Test
    public void returnFromTheAppMarketIsReportedAfterThreeSeconds() {
        startGame(true);
        // A second game screen is built so that pause and resume can be driven on it.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Two seconds after the market launch is too soon, so resuming reports nothing.
        LunchAppMarketUtils.lLunchAppMarketStart = System.currentTimeMillis() - 2000;
        game.pause().resume();
        assertTrue(unity("OnSDKLunchAppMarket").isEmpty());

        // Four seconds is past the three-second mark, so resuming sends success to Unity's
        // OnSDKLunchAppMarket.
        LunchAppMarketUtils.lLunchAppMarketStart = System.currentTimeMillis() - 4000;
        game.pause().resume();
        assertEquals(List.of("{\"result\": \"success\"}"), unity("OnSDKLunchAppMarket"));
    }

    @Test
    public void loginProgressShowsOneDialogAtATime() {
        UnityPlayerActivity activity = startGame(true);
        activity.showProgressBar();
        // A second call while the dialog is showing does not add another dialog.
        activity.showProgressBar();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog progress = ShadowDialog.getLatestDialog();
        activity.hideProgressBar();
        assertFalse(progress.isShowing());
    }
}
