/*
 * Shows a web page under a custom toolbar. onCreate sets the theme, builds a title bar with a back
 * button and the "title" extra, and colours it. It then loads the "url" extra into a WebView with
 * JavaScript and DOM storage turned on. The start of a page load shows the progress bar, and page
 * finish or the last callback hides it. Without a "url" extra the activity finishes with nothing
 * loaded.
 */
package co.vellezo.offerwall.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.webview2.CallbackWebViewClient
import offerwall.OfferwallManager
import offerwall.R
import util.setupActionBar

/**
 * A web page under the SDK's title bar: the help and contact page (extras "url" and "title").
 * The title bar takes the support colours and title gravity set on OfferwallManager.
 */
open class HelpWebViewActivity : AppCompatActivity() {
    protected lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, because the layout is
        // inflated with it.
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_shared_web)

        setupActionBar(this, R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            // Inflated with a null parent, so the root's own layout params are dropped;
            // setCustomView below gives it full-width and full-height params instead.
            val customView = layoutInflater.inflate(R.layout.toolbar_base, null).apply {
                findViewById<ImageButton>(R.id.btn_back).setOnClickListener { finish() }
                findViewById<TextView>(R.id.lbl_title).apply {
                    text = intent.getStringExtra("title")
                    gravity = OfferwallManager.supportTitleTextGravity
                }
            }
            setCustomView(customView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(OfferwallManager.supportActionbarColor)

        web = findViewById(R.id.web)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // The callbacks are, in order: page started, none (null), page finished, and one that
        // takes no argument. The last two both hide the progress bar.
        web.webViewClient = CallbackWebViewClient(
            { _: String -> setLoadingIndicator(true) },
            null,
            { _: String -> setLoadingIndicator(false) },
            { setLoadingIndicator(false) }
        )
        // When the extra is missing, return finish() ends onCreate early, and the web view stays
        // empty.
        val url = intent.getStringExtra("url") ?: return finish()
        web.loadUrl(url)
    }

    open fun setLoadingIndicator(show: Boolean) {
        // The ?. leaves the layout unchanged if it has no progressBar view, which matters for
        // subclasses that override the layout or this method.
        findViewById<ProgressBar>(R.id.progressBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
