package com.bridelio.picaplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridelio.picaplay.SearchDraviTor.OptionRegistry;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry;
import com.bridelio.picaplay.SearchDraviTor.SelectionRegistry;

import app.dravitor.PopupInfo;
import app.dravitor.ui.ListCheckState;
import app.dravitor.ui.SearchCheckState;
import app.ui.ActivityStackManager;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.util.PreferenceStore;
import net.jalvovia.ClickGuard;
import standin.AppServer;
import standin.OffersServer;

/**
 * What the device does around the app in tests: starts the stand-in servers, runs Firebase's start-up provider as the
 * system does at process start, launches the activities the app starts, hands results back, and lets the app's worker
 * threads post to the main looper.
 */
public final class Device {
    /** This device's id (Settings.Secure.ANDROID_ID), which the app keeps as its "IMEI". */
    public static final String ANDROID_ID = "5f3a9c21d07e4b68";

    private Device() {
    }

    /** Stand-in servers in their first state, Firebase initialised and the session empty as at process start, the device's id. */
    public static void boot() throws Exception {
        AppServer.start();
        AppServer.reset();
        OffersServer.start();
        OffersServer.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // as in a new process: the bridge's double-click guard has seen no click (tests share one JVM and its statics)
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // a new process holds no member (the app's session lives in statics, which outlast a test)
        if (app() instanceof PICAPlayApplication) {
            ((PICAPlayApplication) app()).UpdateUserInfoClear();
            ((PICAPlayApplication) app()).setIMEI("");
            ((PICAPlayApplication) app()).setLoginFailCount(0);
            PICAPlayApplication.setAlarmCount(0);
            PICAPlayApplication.setdLatitude(0);
            PICAPlayApplication.setdLongitude(0);
            Field main = MainActivity.class.getDeclaredField("instance");
            main.setAccessible(true);
            main.set(null, null);
            ActivityStackManager.getInstance().finishAllActivity();
            PopupInfo.getInstance().clear();
            SelectionRegistry.getInstance().clear();
            OptionRegistry.getInstance().clear();
            PartRegistry.getInstance().clear();
            ListCheckState.getInstance().clear();
            SearchCheckState.getInstance().clear();
        }
        // frames run as on a device; a test that pauses them (endless animations) pauses them after boot
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A device that ran the app before: the intro was seen, the start-up permissions granted and, for a member id,
     * that member's login stored as the app stores it after a login (the server's new token in the preferences).
     */
    public static void usedBefore(String memberId) {
        PreferenceStore p = PreferenceStore.getInstance();
        p.setValue("introFirst", true);
        p.setValue("@string/AutoLogin_flag", 1);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS);
        if (memberId == null) return;
        AppServer.Member m = AppServer.member(memberId);
        m.token = UUID.randomUUID().toString().replace("-", "");
        m.device = ANDROID_ID;
        p.setValue("@string/Token_Value", m.token);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until {@code done} holds or {@code millis} pass; worker threads go on meanwhile. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // a frame's time passes, so a drawing frame runs and lifts the barrier that holds the messages back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Launches the activity {@code intent} names, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app as the launcher icon does. */
    public static Activity launchApp() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The next activity the app starts within {@code millis}, not launched; null if none. */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Launches the next activity the app starts within {@code millis}; null if none. */
    public static <T extends Activity> T next(long millis) {
        Intent i = nextStarted(millis);
        return i == null ? null : launch(i);
    }

    /** Hands the result {@code popup} finished with back to {@code requester}, as the system does. */
    public static void returnResult(Activity requester, Activity popup) {
        ShadowActivity p = shadowOf(popup);
        shadowOf(requester).receiveResult(popup.getIntent(), p.getResultCode(), p.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the system's dialog for the permissions {@code a} asked for last: all granted or all denied. */
    public static void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        Intent dialog = shadowOf(app()).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) shadowOf(app()).getNextStartedActivity();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's name and the texts it shows, one line. */
    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ":" + texts(a.getWindow().getDecorView());
    }

    /** The screen's web view. */
    public static WebView webView(Activity a) {
        return webView(a.getWindow().getDecorView());
    }

    /** The web view in a view tree, or null. */
    public static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The "Pica" object the screen's web view gives its pages. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(Activity a) {
        return (T) shadowOf(webView(a)).getJavascriptInterface("Pica");
    }

    /** The texts a view tree shows, each in brackets. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(" [").append(t.toString().trim().replace('\n', ' ')).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
