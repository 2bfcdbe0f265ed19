package com.bridelio.picaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;
import standin.AppServer;

/**
 * The app's start up to the main screen, for the main-screen, web-screen and push tests: the
 * launcher starts the splash, which checks the server and version, logs in with the saved token,
 * loads the home data and starts MainActivity.
 */
final class MainStart {
    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The query a logged-in page gets: the device id and the member's token. */
    static String TK;

    private MainStart() {
    }

    /**
     * A device that ran the app before (Device.usedBefore) and kept from those runs its push and
     * advertising ids, the notice consent asked and today's start banner closed.
     */
    static void installed(String id) {
        Device.usedBefore(id);
        PreferenceStore p = PreferenceStore.getInstance();
        p.setValue("GoogleADID", "ad-1");
        p.setValue("FCMToken", "fcm-1");
        p.setValue("Notice_Check", true);
        p.setValue("ExpiredDay", LocalDate.now().toString());
        TK = "tk=" + Device.ANDROID_ID + "&atk=" + (id == null ? "" : AppServer.member(id).token);
    }

    /** Launches the app and follows it to its main screen. */
    static MainActivity start() {
        fresh();
        Device.launchApp();
        Intent next = Device.nextStarted(15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** A main screen started with intent (by the splash, a link, another screen). */
    static MainActivity open(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(c);
        idle(200);
        return c.get();
    }

    /** The main screen opened last, to move through its lifecycle. */
    static ActivityController<MainActivity> last() {
        return mains.get(mains.size() - 1);
    }

    /** A new process (after Device.boot): what the test before left in the statics is gone. */
    static void fresh() {
        PICAPlayApplication.setAlarmCount(0);
        PICAPlayApplication.setdLatitude(0);
        PICAPlayApplication.setdLongitude(0);
        // Frames only when a test moves the clock, so endless animations do not keep the looper busy.
        ShadowChoreographer.setPaused(true);
    }

    /** That i opens screen. */
    static void assertScreen(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    /** That i opens screen on page (a part of its url), with the device id and token or without. */
    static void assertOpens(Intent i, Class<?> screen, String page, boolean token) {
        assertNotNull(page, i);
        assertEquals(page, screen.getName(), i.getComponent().getClassName());
        String url = i.getStringExtra("url");
        assertTrue(url, url.contains(page));
        assertEquals(url, token, url.contains(TK));
    }

    /**
     * Runs the main looper for ms of device time (delayed posts, animations), a frame at a time:
     * with the paused Choreographer a frame comes only when the clock passes it.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
    }

    /** Ends the main screens as the system does, so the next test starts without them. */
    static void stop() {
        for (int i = mains.size() - 1; i >= 0; i--) mains.get(i).pause().stop().destroy();
        mains.clear();
    }
}
