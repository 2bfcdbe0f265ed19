package app.image;

import kotlin.jvm.internal.Intrinsics;

import android.os.Looper;
import android.webkit.WebView;

public abstract class WebViewExtensions {
    /**
     * Called from the posted Runnable, already on the main thread, so sendJavascript evaluates
     * directly.
     */
    private static final void sendJavascriptOnMainThread(WebView view, String script) {
        Intrinsics.checkNotNullParameter(view, "$this_sendJavascript");
        Intrinsics.checkNotNullParameter(script, "$script");
        sendJavascript(view, script);
    }

    public static final void sendJavascript(final WebView view, final String script) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(script, "script");
        // evaluateJavascript needs the main thread. Other threads post to the view's queue
        // instead.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewExtensions.sendJavascriptOnMainThread(view, script);
                }
            });
        } else {
            // The callback is null, so the script's result is discarded.
            view.evaluateJavascript(script, null);
        }
    }
}
