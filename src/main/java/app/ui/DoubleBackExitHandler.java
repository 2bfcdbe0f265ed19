/*
 * Exits on a second back press within 2000 ms of the first. A slower press shows a toast and
 * restarts the window.
 */
package app.ui;

import android.app.Activity;

import com.bridelio.picaplay.PICAPlayApplication;

public class DoubleBackExitHandler {

    private Activity activity;
    private long lastBackPressTime = 0;
    private final int interval = 2000;

    public DoubleBackExitHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        // Example: with a first press at 10000 ms, a second press at 11500 is within 12000 and
        // finishes the affinity. A press at 12500 shows the toast again.
        if (System.currentTimeMillis() <= (lastBackPressTime + interval) ) {
            PICAPlayApplication.getInstance().cancelToast();
            androidx.core.app.ActivityCompat.finishAffinity(activity);
        } else {
            PICAPlayApplication.getInstance().Toast(activity, "\uc885\ub8cc\ud558\uc2dc\ub824\uba74 \ud55c\ubc88\ub354 \ub20c\ub7ec\uc8fc\uc138\uc694", false, true);
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
