package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import offerwall.OfferwallManager
import offerwall.R

/**
 * Shown in the list's background when a tab has no ads; its button loads the list again.
 */
class DefaultErrorView(context: Context) : RetryFrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.vellezo_view_error, this, true)
    }

    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        findViewById<View>(R.id.btn_retry).setOnClickListener { onRetryListener.onRetry() }
    }
}

/**
 * Covers a screen whose data could not be loaded; its button tries again. The picture is the pub
 * app module's, else the SDK's refresh image.
 */
class DefaultNetworkErrorView(context: Context) : RetryFrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.vellezo_view_network_error, this, true)
        findViewById<ImageView>(R.id.errorIcon).setImageResource(
            OfferwallManager.pubAppModule?.networkErrorViewDrawableResId ?: R.drawable.img_offerwall_refresh
        )
    }

    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        findViewById<View>(R.id.btn_retry).setOnClickListener { onRetryListener.onRetry() }
    }
}
