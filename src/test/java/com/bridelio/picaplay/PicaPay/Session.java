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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dravitor.BannerStore;
import app.dravitor.PopupInfo;
import app.ui.ActivityStackManager;
import app.util.PreferenceStore;
import net.jalvovia.ClickGuard;
import standin.AppServer;

/**
 * The signed-in session the PicaPay, popup and search tests start from. Until the launcher path
 * (splash, auto login, home data) runs on main, a test signs in here as the login does and opens
 * the main screen with the intent the splash builds.
 */
public final class Session {
    private Session() {
    }

    /** Fresh servers, an empty screen stack, frames only when a test moves the clock. */
    public static void boot() throws Exception {
        Device.boot();
        ShadowChoreographer.setPaused(true);
        ActivityStackManager.getInstance().finishAllActivity();
        PICAPlayApplication.getInstance().UpdateUserInfoClear();
        PICAPlayApplication.getInstance().setIMEI("device-1");
        PreferenceStore.getInstance().setValue("Notice_Check", true);
        PopupInfo.getInstance().clear();
        // the bridges' double-call guard keeps the last call's time across tests, whose clocks start anew
        Field guard = ClickGuard.class.getDeclaredField("lastClickTime");
        guard.setAccessible(true);
        guard.setLong(null, 0);
    }

    /** Signs the member in as the login does: the server's token and what the app keeps of the login answer. */
    public static AppServer.Member signIn(String id) {
        AppServer.Member m = AppServer.member(id);
        m.token = "token-" + m.uno;
        m.device = "device-1";
        PICAPlayApplication app = PICAPlayApplication.getInstance();
        app.UpdateUserInfo(m.token, m.name, "0", String.valueOf(m.uno), "0", "0", m.sValue, m.nickname, "", "");
        app.setBirthDay(m.birthday);
        app.setCert(m.cert);
        app.setMyPicaPayCash(m.cash);
        app.setMyPicaPayMileage(m.mileage);
        PreferenceStore.getInstance().setValue("@string/Token_Value", m.token);
        return m;
    }

    /** The main screen as the splash opens it, with the home data it loaded (a home banner). */
    public static MainActivity main() {
        BannerStore.getInstance().setItem("101", "https://m.service.example/mobile/event/eventView.do?seq=101",
                "https://files.pcroom-hub.example/upload/banner/main_101.png", 1, "", "0");
        MainActivity main = Device.launch(new Intent(Device.app(), MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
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

    /**
     * Runs the main looper with the clock moving (frames lift the layout barrier that holds back
     * posted work) until {@code done} holds or {@code millis} pass; worker threads go on meanwhile.
     */
    public static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next screen the app starts within three seconds, not launched; null if none. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(Device.app()).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    /** The next screen of the given class the app starts within three seconds (others on the way are passed over). */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i = shadowOf(Device.app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        }, 3000);
        return next[0];
    }

    public static <T extends Activity> T next(Class<T> type) {
        Intent i = started(type);
        return i == null ? null : Device.launch(i);
    }

    /** Launches the next screen the app starts; null if none. */
    public static <T extends Activity> T next() {
        Intent i = started();
        return i == null ? null : Device.launch(i);
    }

    /** The url extra of the next screen the app starts. */
    public static String nextUrl() {
        Intent i = started();
        return i == null ? null : i.getStringExtra("url");
    }

    public static void finishAll(Activity... screens) {
        for (Activity a : screens) a.finish();
    }
}
