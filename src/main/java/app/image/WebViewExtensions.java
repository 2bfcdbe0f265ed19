package app.image;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Locale;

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

    /** Whether url is a page the view loads from the web (http or https), not about:blank or javascript:. */
    public static boolean isWebPage(String url) {
        return url != null && (url.toLowerCase(Locale.ROOT).startsWith("http://") || url.toLowerCase(Locale.ROOT).startsWith("https://"));
    }

    /**
     * Registers bridge as "Pica" when the page the view loads next is trusted, and removes it
     * otherwise. It takes effect from the next load, so it is called before the view navigates.
     */
    public static void setBridge(WebView view, Object bridge, boolean trusted) {
        if (trusted) {
            view.addJavascriptInterface(bridge, "Pica");
        } else {
            view.removeJavascriptInterface("Pica");
        }
    }

    /** The URL of the history entry steps away from the current one, or null if there is none. */
    public static String historyUrl(WebView view, int steps) {
        WebBackForwardList list = view.copyBackForwardList();
        int index = list.getCurrentIndex() + steps;
        return index >= 0 && index < list.getSize() ? list.getItemAtIndex(index).getUrl() : null;
    }

    /**
     * For a web view that holds the bridge: a main-frame page outside the service host opens in
     * the browser instead, and true tells the view not to load it.
     */
    public static boolean openOutsidePage(Context context, WebResourceRequest request, boolean servicePage) {
        if (!request.isForMainFrame() || servicePage) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }
}
