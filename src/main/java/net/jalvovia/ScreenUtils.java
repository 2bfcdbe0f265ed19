/*
 * Both sizes come from the display metrics of the given context's resources, in pixels.
 */
package net.jalvovia;

import android.content.Context;

/**
 * Size of the screen in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
