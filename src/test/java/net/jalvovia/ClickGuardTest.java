package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A double tap opens a screen once: the bridges ask ClickGuard, the buttons use
 * SingleClickListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void secondCallWithinASecondIsADoubleClick() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ClickGuard.isDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(ClickGuard.isDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(ClickGuard.isDoubleClick());
    }

    @Test
    public void quickSecondTapIsDropped() {
        final int[] taps = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                taps[0]++;
            }
        });
        button.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        button.performClick();
        assertEquals(1, taps[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        button.performClick();
        assertEquals(2, taps[0]);
    }
}
