package app.webview2

import android.app.Activity
import android.content.DialogInterface
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The "SharedWeb" bridge of the offerwall web page: the page may set the screen's title, show
 * an alert or a confirm (whose answer goes back to the page's callback function) and close the
 * screen. Calls arrive on the bridge thread and run on the UI thread.
 */
class SharedWebInterface(
    private val activity: Activity,
    private val web: WebView,
    private val setTitle: (String?) -> Unit,
    private val alert: (String, DialogInterface.OnClickListener?, Boolean, DialogInterface.OnCancelListener?) -> Unit,
    private val confirm: (String, String, DialogInterface.OnClickListener?, String?, DialogInterface.OnClickListener?, DialogInterface.OnCancelListener?) -> Unit
) {

    @JavascriptInterface
    fun setTitle(title: String?) {
        activity.runOnUiThread { setTitle.invoke(title) }
    }

    @JavascriptInterface
    fun alert(message: String) {
        activity.runOnUiThread { alert.invoke(message, null, true, null) }
    }

    @JavascriptInterface
    fun confirm(message: String, positiveText: String, negativeText: String?, callback: String) {
        activity.runOnUiThread {
            confirm.invoke(
                message, positiveText,
                DialogInterface.OnClickListener { _, _ -> answer(callback, true) },
                negativeText,
                DialogInterface.OnClickListener { _, _ -> answer(callback, false) },
                DialogInterface.OnCancelListener { answer(callback, false) }
            )
        }
    }

    @JavascriptInterface
    fun close() {
        activity.runOnUiThread { activity.finish() }
    }

    private fun answer(callback: String, accepted: Boolean) {
        web.evaluateJavascript("$callback($accepted)", null)
    }
}
