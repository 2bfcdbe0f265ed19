package net.jalvovia;

import android.os.SystemClock;

/**
 * Guards the JavaScript bridge calls: a call that follows the last accepted one within
 * MIN_CLICK_INTERVAL counts as a double click and is to be ignored by the caller.
 */
public class ClickGuard {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime = 0;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
