/*
 * Builds the spinner and veil once in init and starts hidden. show and hide only switch
 * visibility, and subclasses may override them.
 */
package indicator

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Loading overlay over the whole window: a spinner on a faint veil that swallows touches.
 */
open class IndicatorView(context: Context) : FrameLayout(context) {

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Alpha 0x33 is 51 of 255, so the black veil is about 20% opaque.
        setBackgroundColor(Color.argb(0x33, 0, 0, 0))
        // Being clickable makes the veil consume touches, so views beneath it get none while it is
        // shown.
        isClickable = true
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = View.GONE
    }

    open fun show() {
        visibility = View.VISIBLE
    }

    open fun hide() {
        visibility = View.GONE
    }
}
