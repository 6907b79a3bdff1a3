/*
 * Checks the start screen's consent flow. Without consent it shows the privacy dialog. Agree
 * stores consent, resets the account-deletion stamp, asks for READ_PHONE_STATE and enters
 * UnityPlayerActivity, and cancel kills the process. Stored consent skips the dialog until the
 * deletion stamp is 15 days old, and the dialog's two links open the policy pages in
 * WebViewActivity.
 */
package com.beldedex.td.sdk.qq;

import static com.beldedex.td.sdk.GameTestSupport.nextStartedActivity;
import static com.beldedex.td.sdk.GameTestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldedex.td.R;
import com.beldedex.td.sdk.DeleteAccountUtils;
import com.beldedex.td.sdk.PrivacyDialogUtils;
import com.beldedex.td.sdk.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {

    /**
     * These are the userAgreementResult preferences the app reads and writes; Robolectric gives
     * each test a fresh application, so they start empty.
     */
    private final SharedPreferences consent = prefs("userAgreementResult");

    private static StartAppActivity launch() {
        return Robolectric.buildActivity(StartAppActivity.class).setup().get();
    }

    @Test
    public void agreeStoresConsentAsksPhoneStateOnceAndEntersTheGame() {
        StartAppActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.privacy_dialog_content),
                ((TextView) dialog.findViewById(R.id.tv_1)).getText().toString());

        dialog.findViewById(R.id.tv_agree).performClick();

        assertTrue(consent.getBoolean("userAgreementResult", false));
        // The default of -1 tells a stored 0 apart from a missing key, so agreeing must write 0.
        assertEquals(0, consent.getLong(DeleteAccountUtils.KeyDeleteAccountStamp, -1));
        assertTrue(consent.getBoolean("userPermissionResult", false));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        // The whole flag set is compared, so CLEAR_TOP must be the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, game.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineKillsTheProcessAndStoresNothing() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(consent.contains("userAgreementResult"));
    }

    @Test
    public void storedConsentGoesStraightInUntilTheDeleteStampIs15DaysOld() {
        // Stamps are kept in seconds.
        long now = System.currentTimeMillis() / 1000;
        consent.edit().putBoolean("userAgreementResult", true).putBoolean("userPermissionResult", true)
                .putLong(DeleteAccountUtils.KeyDeleteAccountStamp, now - 14 * 24 * 3600).commit();
        StartAppActivity activity = launch();
        // With both consent and the permission answer stored, no dialog and no permission request
        // come before the game starts.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // At 15 days, 1,296,000 seconds, the dialog is back and the game does not start.
        consent.edit().putLong(DeleteAccountUtils.KeyDeleteAccountStamp, now - 15 * 24 * 3600).commit();
        activity = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The dialog's two links, checked to cover exactly the privacy title, then the service title. */
    private static ClickableSpan[] links(StartAppActivity activity) {
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_1)).getText();
        // getSpans returns the spans that the loop below matches to the titles by index.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {activity.getString(R.string.privacy_title), activity.getString(R.string.service_title)};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
        }
        return links;
    }

    @Test
    public void privacyLinksOpenThePolicyPages() throws InterruptedException {
        StartAppActivity activity = launch();
        ClickableSpan[] links = links(activity);

        // links[1] is the service link; onClick gets null for the view, so the spans must open
        // their page without reading it.
        links[1].onClick(null);
        Intent page = nextStartedActivity(activity);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.service_title), page.getStringExtra("title"));
        // The dots in ServiceUrl are escaped so they match only dots, and the URL must end in
        // "?v=" followed by digits.
        assertTrue(page.getStringExtra("url").matches(PrivacyDialogUtils.ServiceUrl.replace(".", "\\.") + "\\?v=\\d+"));

        // The page's own intent starts WebViewActivity the way Android would, so its title and
        // loaded URL can be checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(activity.getString(R.string.service_title), web.getTitle().toString());
        // WebViewActivity's only view is the WebView set as content, which is the first child of
        // android.R.id.content.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        // links[0] opens the privacy page the same way.
        links[0].onClick(null);
        assertEquals(activity.getString(R.string.privacy_title), nextStartedActivity(activity).getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void privacyLinksLandOnTheTitlesInChinese() {
        StartAppActivity activity = launch();
        assertEquals("隐私条款", activity.getString(R.string.privacy_title));
        links(activity);
    }
}
