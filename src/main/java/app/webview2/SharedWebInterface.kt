/*
 * Exposes the bridge methods to page JavaScript. These methods are called off the main thread, so
 * each one that shows UI posts its work with runOnUiThread. useSystemDialogInSharedWebview is read
 * at every call, so a change takes effect with the next dialog. confirm answers by evaluating
 * script in the WebView that names the page's callback function.
 */
package app.webview2

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.webkit.JavascriptInterface
import android.webkit.WebView
import offerwall.OfferwallManager

/**
 * The "SharedWeb" JavaScript bridge of the SDK's web pages: SharedWeb.setTitle(title),
 * SharedWeb.alert(message), SharedWeb.confirm(message, positiveText, negativeText, callback) which
 * calls callback(true) or callback(false) in the page, and SharedWeb.close(). Dialogs are the
 * SDK's own unless OfferwallManager.useSystemDialogInSharedWebview asks for the system's.
 */
class SharedWebInterface(
    private val activity: Activity,
    private val webView: WebView,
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
        activity.runOnUiThread {
            if (OfferwallManager.useSystemDialogInSharedWebview) {
                // The system alert has only an OK button, and nothing is reported back to the
                // page.
                AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
            } else {
                alert.invoke(message, null, true, null)
            }
        }
    }

    @JavascriptInterface
    fun confirm(message: String, positiveText: String, negativeText: String?, callback: String) {
        // The callback is a function name called with the answer; for example, callback onAnswer
        // and a tap on the positive button run onAnswer(true). It runs only from dialog listeners,
        // on the main thread.
        val answer = { value: Boolean -> webView.evaluateJavascript("$callback($value)", null) }
        activity.runOnUiThread {
            if (OfferwallManager.useSystemDialogInSharedWebview) {
                AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(positiveText) { _, _ -> answer(true) }
                    .setNegativeButton(negativeText) { _, _ -> answer(false) }
                    .setOnCancelListener { answer(false) }
                    .show()
            } else {
                // In both kinds of dialog, cancelling answers false just as the negative button
                // does.
                confirm.invoke(message, positiveText, { _, _ -> answer(true) }, negativeText, { _, _ -> answer(false) }, { answer(false) })
            }
        }
    }

    @JavascriptInterface
    fun close() {
        activity.finish()
    }
}
