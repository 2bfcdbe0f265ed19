/*
 * Sends the tracker's debug and warning messages to Android's log, under a given tag or under
 * "Lumberjack".
 */
package analytics;

import android.util.Log;

import co.vellezo.offerwall.lumberjack.AOLumberjack;

/**
 * Log of the tracker, written only while AOLumberjack's debug flag is on.
 */
public final class Logger {
    private static final String TAG = "Lumberjack";

    private Logger() {
    }

    private static boolean enabled() {
        AOLumberjack lumberjack = AOLumberjack.getInstance();
        // With no tracker instance nothing is logged, including the worker's upload warnings.
        return lumberjack != null && lumberjack.isDebugEnable();
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (enabled()) Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        if (enabled()) Log.w(tag, message);
    }
}
