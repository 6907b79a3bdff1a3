/*
 * Checks that the text given to SetText gains one more dot each second, wrapping after three, and
 * that each step is sent to Unity's OnSDKStatusChange.
 */
package com.beldedex.td.sdk;

import static com.beldedex.td.sdk.GameTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKStatusChangeUtilsTest {

    @Test
    public void dotsCycleEverySecondUntilLoginSucceeds() {
        SDKStatusChangeUtils status = new SDKStatusChangeUtils();
        status.Init(Robolectric.buildActivity(Activity.class).setup().get());
        status.SetText("连接中");
        // Four seconds give four ticks, with 1, 2, 3 and then 0 dots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        status.SetLoginSuccessed(true);
        // After a successful login the cycle stops, so three more seconds add only one message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("连接中.", "连接中..", "连接中...", "连接中", "连接中."), unity("OnSDKStatusChange"));
    }
}
