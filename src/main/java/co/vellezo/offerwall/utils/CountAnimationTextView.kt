/*
 * Animates its text from one integer to another over animationDuration milliseconds, 1000 by
 * default. Each step is formatted with the optional DecimalFormat, or with plain toString if none
 * is set. The duration and format are read when countAnimation runs, so they must be set before it
 * is called.
 */
package co.vellezo.offerwall.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

/**
 * A text that counts from one number up to another.
 */
class CountAnimationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var animationDuration = 1000L
    private var decimalFormat: DecimalFormat? = null

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setDecimalFormat(format: DecimalFormat) {
        decimalFormat = format
    }

    fun countAnimation(from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            duration = animationDuration
            addUpdateListener {
                val value = it.animatedValue as Int
                // With a DecimalFormat of "#,###", for example, the step value 12345 shows as
                // 12,345.
                text = decimalFormat?.format(value) ?: value.toString()
            }
        }.start()
    }
}
