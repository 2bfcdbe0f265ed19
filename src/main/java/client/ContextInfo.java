package client;

import android.content.Context;

/**
 * Who the caller of a games client is: its package.
 */
public final class ContextInfo {
    final String packageName;

    private ContextInfo(String packageName) {
        this.packageName = packageName;
    }

    public static ContextInfo from(Context context) {
        return new ContextInfo(context.getPackageName());
    }
}
