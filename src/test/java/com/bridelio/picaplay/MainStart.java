package com.bridelio.picaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import net.jalvovia.ClickGuard;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.PreferenceStore;
import standin.AppServer;

/**
 * The app's start up to the main screen, for the main-screen, web-screen and push tests: the
 * launcher starts the splash, which checks the server and version, logs in with the saved token,
 * loads the home data and starts MainActivity. The device keeps the ids an earlier run stored
 * (the advertising id among them, which Play services would give).
 */
final class MainStart {
    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    private MainStart() {
    }

    /**
     * What an installed app keeps from its earlier runs: the intro seen, the device ids, the
     * notice consent asked and today's start banner closed; with id, that member's saved login.
     */
    static void installed(String id) {
        PreferenceStore p = PreferenceStore.getInstance();
        p.setValue("introFirst", true);
        p.setValue("GoogleADID", "ad-1");
        p.setValue("IMEI", "device-1");
        p.setValue("FCMToken", "fcm-1");
        p.setValue("Notice_Check", true);
        p.setValue("ExpiredDay", LocalDate.now().toString());
        if (id != null) {
            AppServer.member(id).token = "tok-" + id;
            p.setValue("@string/Token_Value", "tok-" + id);
            p.setValue("@string/AutoLogin_flag", 1);
        }
    }

    /** Launches the app and follows it to its main screen. */
    static MainActivity start() throws Exception {
        fresh();
        Device.launchApp();
        Intent next = next(15000);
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

    /** A new process: the memory of the test before is gone. */
    static void fresh() throws Exception {
        PICAPlayApplication app = PICAPlayApplication.getInstance();
        app.UpdateUserInfoClear();
        app.setIMEI("");
        PICAPlayApplication.setAlarmCount(0);
        PICAPlayApplication.setdLatitude(0);
        PICAPlayApplication.setdLongitude(0);
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);

        // Frames only when a test moves the clock, so endless animations do not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The next activity the app starts within ms, not launched; null if none. The device's clock
     * moves a frame at a time meanwhile, so drawing (and the messages queued behind it) goes on.
     */
    static Intent next(long ms) {
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            idle(16);
            return (next[0] = shadowOf(Device.app()).getNextStartedActivity()) != null;
        }, ms);
        return next[0];
    }

    /** Waits, moving the clock a frame at a time, until done holds; false after ms. */
    static boolean until(BooleanSupplier done, long ms) {
        return Device.waitFor(() -> {
            idle(16);
            return done.getAsBoolean();
        }, ms);
    }

    /** The query a logged-in page gets: the device id and the member's token. */
    static final String TK = "tk=device-1&atk=tok-pica01";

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
