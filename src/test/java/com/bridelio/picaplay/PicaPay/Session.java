package com.bridelio.picaplay.PicaPay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bridelio.picaplay.Device;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.LocalDate;

import app.util.PreferenceStore;
import standin.AppServer;

/**
 * The session the PicaPay, popup and search tests start from: a device that ran the app before
 * with a member's stored login, and the launcher path (splash, auto login, home data) to the main
 * screen.
 */
public final class Session {
    private Session() {
    }

    /** Fresh servers and app state, frames only when a test moves the clock (endless animations). */
    public static void boot() throws Exception {
        Device.boot();
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The member's login stored on a device that ran the app before, with the notice consent asked
     * and today's start banners closed.
     */
    public static AppServer.Member signIn(String id) {
        Device.usedBefore(id);
        PreferenceStore.getInstance().setValue("Notice_Check", true);
        PreferenceStore.getInstance().setValue("ExpiredDay", LocalDate.now().toString());
        return AppServer.member(id);
    }

    /** Launches the app and follows the start to the main screen. */
    public static MainActivity main() {
        Device.launchApp();
        Intent next = started(MainActivity.class, 15000);
        MainActivity main = Device.launch(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** The device id and login token the app adds to its own pages. */
    public static String tk() {
        return "tk=" + PICAPlayApplication.getIMEI() + "&atk=" + PICAPlayApplication.getmLoginAuthToken();
    }

    /** The "Pica" object the screen's web view gives its pages. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(WebView web) {
        return (T) shadowOf(web).getJavascriptInterface("Pica");
    }

    /** Lets a second or more pass, as between two taps (the click guards drop a tap within a second). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The next screen the app starts within three seconds, not launched; null if none. */
    public static Intent started() {
        return Device.nextStarted(3000);
    }

    /** The next screen of the given class the app starts within three seconds (others on the way are passed over). */
    public static Intent started(Class<? extends Activity> type) {
        return started(type, 3000);
    }

    static Intent started(Class<? extends Activity> type, long millis) {
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Intent i = shadowOf(Device.app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        }, millis);
        return next[0];
    }

    public static <T extends Activity> T next(Class<T> type) {
        Intent i = started(type);
        return i == null ? null : Device.launch(i);
    }

    /** Launches the next screen the app starts; null if none. */
    public static <T extends Activity> T next() {
        return Device.next(3000);
    }

    /** The url extra of the next screen the app starts. */
    public static String nextUrl() {
        Intent i = started();
        return i == null ? null : i.getStringExtra("url");
    }
}
