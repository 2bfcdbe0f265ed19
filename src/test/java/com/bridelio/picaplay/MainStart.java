package com.bridelio.picaplay;

import static org.junit.Assert.assertEquals;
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

import app.util.PreferenceStore;
import standin.AppServer;

/**
 * The app's start up to the main screen, for the main-screen, web-screen and push tests: the
 * launcher starts the splash, which checks the server and version, logs in with the saved token,
 * loads the home data and starts MainActivity. The device keeps the ids an earlier run stored
 * (the advertising id among them, which Play services would give).
 */
final class MainStart {
    static ActivityController<MainActivity> main;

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
        // the process's memory of the test before (a new process starts empty)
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
        Device.launchApp();
        Intent next = next(15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(200);
        return main.get();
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

    /** Runs the main looper for ms of device time (delayed posts, animations). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ends the main screen as the system does, so the next test starts without it. */
    static void stop() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }
}
