/*
 * Handles file inputs and alerts for a WebView. A file input registers a result callback with the
 * activity's result registry and launches the page's chooser intent. The picked URIs, or null,
 * reach the page through the one pending callback held in filePathCallback.
 */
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
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Chrome client of the SDK's web pages: file inputs open the system file picker, and JavaScript
 * alerts are shown through the given dialog.
 */
class FileChooserChromeClient(
    private val activity: Activity,
    private val showDialog: (String, DialogInterface.OnClickListener?, Boolean) -> Unit
) : WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>,
        params: FileChooserParams
    ): Boolean {
        // A chooser still waiting gets null first, which cancels it, so its page is not left
        // waiting on a dropped callback.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        // activity must be a ComponentActivity. Only a missing picker app is caught, and false
        // then tells the WebView that no chooser opened.
        return try {
            (activity as ComponentActivity).activityResultRegistry
                .register(KEY_FILE_CHOOSER, ActivityResultContracts.StartActivityForResult()) {
                    onActivityResult(REQUEST_FILE_CHOOSER, it.resultCode, it.data)
                }
                .launch(params.createIntent())
            true
        } catch (e: ActivityNotFoundException) {
            filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        // parseResult gives null when the picker was cancelled.
        filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult): Boolean {
        // The page waits until the dialog's button confirms the result, and returning true keeps
        // the WebView from showing its own alert.
        showDialog(message, DialogInterface.OnClickListener { _, _ -> result.confirm() }, false)
        return true
    }

    companion object {
        private const val REQUEST_FILE_CHOOSER = 7001
        private const val KEY_FILE_CHOOSER = "vellezo_file_chooser"
    }
}
