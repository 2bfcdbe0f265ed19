package app.webview2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity

/**
 * The offerwall web page's chrome client: shows the page's alert() through the screen's own
 * dialog, and lets a file input pick a file. The pick is started from the fragment that holds
 * the WebView, which hands the result back through onActivityResult.
 */
class FileChooserChromeClient(
    private val activity: Activity,
    private val alert: (String, DialogInterface.OnClickListener?, Boolean) -> Unit
) : WebChromeClient() {

    companion object {
        const val REQUEST_FILE_CHOOSER = 2001
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        alert(message, DialogInterface.OnClickListener { _, _ -> result.confirm() }, false)
        return true
    }

    override fun onShowFileChooser(
        webView: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams
    ): Boolean {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        val intent = params.createIntent()
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstOrNull { it.view != null && isInside(webView, it.view) }
        return try {
            if (host != null) {
                host.startActivityForResult(intent, REQUEST_FILE_CHOOSER)
            } else {
                activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER)
            }
            true
        } catch (e: ActivityNotFoundException) {
            filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    private fun isInside(view: android.view.View, root: android.view.View?): Boolean {
        var current: android.view.ViewParent? = view.parent
        while (current != null) {
            if (current === root) return true
            current = current.parent
        }
        return false
    }
}
