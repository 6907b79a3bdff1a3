/*
 * Starts the activity named by the package's launcher intent and lets the main looper run what
 * startup posted. It then prints the launched class, the three texts of any dialog still showing
 * and every captured log line.
 */
package com.beldedex.td;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn -q test -Dtest=LaunchApp): Robolectric plays Android's part and launches
 * the app through its manifest's launcher intent, then this prints what the screen shows and the
 * app's log lines. Its name keeps it out of the test command's run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(screen, launcher).setup();
        // Work the activity posts to the main looper during startup, such as showing a dialog,
        // happens only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched " + screen.getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // These are the ids of the consent dialog's message, cancel and agree views;
            // findViewById gives null for a dialog that lacks them.
            for (int id : new int[]{R.id.tv_1, R.id.tv_cancel, R.id.tv_agree}) {
                System.out.println("[dialog] " + ((TextView) dialog.findViewById(id)).getText());
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("[log] " + item.tag + ": " + item.msg);
        }
    }
}
