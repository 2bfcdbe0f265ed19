package offerwall;

import android.app.Dialog;
import android.content.Context;

import com.bridelio.picaplay.Device;

import org.robolectric.RuntimeEnvironment;
import analytics.SessionManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Starts the SDK the way the app does, on the current test's application. Robolectric keeps static
 * state between tests, so the manager's hold on the previous test's application is dropped first.
 * Also: the texts of the dialog on screen.
 */
public final class TestSdk {
    private TestSdk() {
    }

    public static Context start(String appId, String uid) throws Exception {
        forget();
        Context app = RuntimeEnvironment.getApplication();
        OfferwallSdk.initialize(app, appId, uid);
        return app;
    }

    /** Drops what the SDK keeps of earlier tests, as a new process would start without it. */
    public static void forget() throws Exception {
        // else Robolectric calls the list's sort spinner listener inside the list's layout
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Field context = OfferwallManager.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        // activities of earlier tests are never stopped: the background count and the tracking session start afresh
        Field started = OfwActivityTracker.class.getDeclaredField("startedActivityCount");
        started.setAccessible(true);
        started.set(null, 0);
        SessionManager.getInstance().activities.clear();
    }

    /** The dialog on screen, or null. */
    public static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog on screen, or null. */
    public static String dialogText() {
        Dialog d = latestDialog();
        return d == null ? null : Device.texts(d.getWindow().getDecorView());
    }

    public static void dismissDialogs() {
        Dialog d = latestDialog();
        if (d != null) d.dismiss();
    }
}
