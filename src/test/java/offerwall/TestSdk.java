package offerwall;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import analytics.SessionManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Starts the SDK the way the app does, on the current test's application. Robolectric keeps static
 * state between tests, so the manager's hold on the previous test's application is dropped first.
 * Also: the texts a view tree or the dialog on screen shows.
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
        return d == null ? null : texts(d.getWindow().getDecorView());
    }

    public static void dismissDialogs() {
        Dialog d = latestDialog();
        if (d != null) d.dismiss();
    }

    /** The texts a view tree shows, each in brackets. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            sb.append(" [").append(((TextView) v).getText().toString().trim().replace('\n', ' ')).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
