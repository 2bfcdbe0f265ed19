/*
 * Shows a web page inside the offerwall screen. getIntent stores a url and title as extras.
 * onCreate sets the layout, paints the status bar white with dark icons, and then copies those two
 * extras into the arguments of a new web fragment placed in the container. Window insets push the
 * toolbar below the top inset and lift the container above the bottom one.
 */
package co.vellezo.offerwall.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.graphics.Insets
import offerwall.OfferwallManager
import offerwall.R
import app.offerwall.ui.OfferwallActivity
import util.replaceFragmentInActivity
import util.setLightStatusBar
import util.setStatusBarBackgroundColor

class VellezoOfwWebActivity : OfferwallActivity() {
    /**
     * The lookups are lazy, so each view is found on first use; that use must come after
     * setContentView has inflated the layout.
     */
    private val toolbarLazy = lazy { findViewById<View>(R.id.toolbar) }
    private val toolbarView: View by toolbarLazy

    private val containerLazy = lazy { findViewById<View>(R.id.container) }
    private val containerView by containerLazy


    /**
     * The top inset becomes the toolbar's top margin and the bottom inset becomes the container's
     * bottom margin, so content stays clear of system bars.
     */
    override fun onWindowInsetsApplied(insets: Insets) {
        super.onWindowInsetsApplied(insets)
        toolbarView.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = insets.top }
        containerView.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = insets.bottom }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_web)
        setStatusBarBackgroundColor(this, Color.WHITE)
        setLightStatusBar(this, true)
        loadWebFragment()
    }

    private fun loadWebFragment() {
        // Without a url there is nothing to load, so the activity finishes and adds no fragment; a
        // missing title becomes an empty string.
        val url = intent.getStringExtra("url") ?: return finish()
        val title = intent.getStringExtra("title") ?: ""

        val webFragment = OfferwallManager.ofwWebFragment.newInstance().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
        }

        replaceFragmentInActivity(this, webFragment, R.id.container)
    }

    companion object {
        /**
         * The extra keys match the ones loadWebFragment reads back.
         */
        fun getIntent(context: Context, url: String, title: String = ""): Intent {
            return Intent(context, VellezoOfwWebActivity::class.java).apply {
                putExtra("title", title)
                putExtra("url", url)
            }
        }
    }
}
