package net.jalvovia;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one tap and drops the taps that follow it within
 * MIN_CLICK_INTERVAL, so a double tap does not open a screen twice.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
