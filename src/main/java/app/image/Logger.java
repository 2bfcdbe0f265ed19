/*
 * Each level (info, warning, error) and the caller trace have their own static switch, so they can
 * be turned on separately. A message is formatted only when its level is on.
 */
package app.image;

import android.util.Log;

/**
 * The SDK's log, off until OfferwallSdk.setDebugEnabled(true). Messages with arguments are
 * formatted with String.format; a trace log adds the calling class and line.
 */
public final class Logger {
    private static final String TAG = "VelleZo";
    private static boolean useInfoLog = false;
    private static boolean useTraceLog = false;
    private static boolean useWarnLog = false;
    private static boolean useErrorLog = false;

    private Logger() {
    }

    public static void setUseInfoLog(boolean use) {
        useInfoLog = use;
    }

    public static void setUseTraceLog(boolean use) {
        useTraceLog = use;
    }

    public static void setUseWarnLog(boolean use) {
        useWarnLog = use;
    }

    public static void setUseErrorLog(boolean use) {
        useErrorLog = use;
    }

    public static void i(String message, Object... args) {
        if (useInfoLog) Log.i(TAG, text(message, args));
    }

    public static void w(String message, Object... args) {
        if (useWarnLog) Log.w(TAG, text(message, args));
    }

    public static void e(String message, Object... args) {
        if (useErrorLog) Log.e(TAG, text(message, args));
    }

    private static String text(String message, Object... args) {
        // valueOf turns a null message into "null" instead of throwing.
        String text = String.valueOf(message);
        if (args != null && args.length > 0) {
            // The message is used as a format only when arguments are given, so i("%d ads", 3)
            // logs "3 ads" while a lone message containing % is logged as it is.
            text = String.format(text, args);
        }
        if (useTraceLog) {
            // [0] getStackTrace, [1] text, [2] i/w/e, [3] the caller
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            // Gives text such as "Foo:42 3 ads". Frame 3 is the caller only when text is reached
            // directly from i, w or e.
            text = caller.getClassName() + ":" + caller.getLineNumber() + " " + text;
        }
        return text;
    }
}
