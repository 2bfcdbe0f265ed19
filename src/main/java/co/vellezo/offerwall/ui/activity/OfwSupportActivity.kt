/*
 * A help web screen with a white status bar, with the light status bar flag set. When the base
 * class calls setLoadingIndicator, it shows or removes a loading overlay. The overlay class comes
 * from the config, is built by reflection through its Context constructor, is added to the
 * window's root view, and is removed on hide.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import app.image.Logger
import util.setLightStatusBar
import util.setStatusBarBackgroundColor
import co.vellezo.offerwall.ui.HelpWebViewActivity
import offerwall.OfferwallManager
import indicator.IndicatorView

open class OfwSupportActivity: HelpWebViewActivity() {
    fun getRootView(): ViewGroup {
        return window.decorView.rootView as ViewGroup
    }
    private var loadingIndicator: IndicatorView? = null

    /**
     * Clearing the field after removal lets the next show start fresh and makes repeated hides do
     * nothing.
     */
    private fun hideLoadingIndicator() {
        loadingIndicator?.let {
            it.hide()
            getRootView().removeView(it)
            loadingIndicator = null
        }
    }
    private fun showLoadingIndicator() {
        // Any existing indicator is removed first, so at most one stays attached. Reflection or
        // view failures are logged instead of thrown, which leaves no indicator on screen.
        runCatching{
            hideLoadingIndicator()
            loadingIndicator =
                OfferwallManager.config.indicatorViewClass.getDeclaredConstructor(Context::class.java)
                    .newInstance(this)
            getRootView().addView(loadingIndicator)
            loadingIndicator?.show()
        }.onFailure {
            Logger.e("showLoadingIndicator : ${it.message}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarBackgroundColor(this, Color.WHITE)
        setLightStatusBar(this, true)
    }
    override fun setLoadingIndicator(show: Boolean) {
        if (show) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }
}
