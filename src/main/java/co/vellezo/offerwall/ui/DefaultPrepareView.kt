/*
 * Shows a preparation screen with a reward title, a counting number and a counter image, then
 * fades itself out. On attach it works out how long to stay visible from the frame animation. It
 * then schedules an auto-hide on the main looper and starts the image animation, and a tap hides
 * it sooner. Hiding fades alpha over 200 ms, then sets the view to GONE and calls
 * onPrepareViewHide.
 */
package co.vellezo.offerwall.ui

import views.PrepareView
import offerwall.OfferwallIds as VellezoIds
import offerwall.OfferwallLayouts as VellezoLayouts
import offerwall.OfferwallManager

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import co.vellezo.offerwall.utils.CountAnimationTextView

import java.text.DecimalFormat

class DefaultPrepareView : PrepareView {

    /**
     * Visible time in milliseconds before auto-hide. It is replaced on attach when the drawable is
     * a frame animation.
     */
    var duration = 1800L
    var textAnimationDuration = 1000L
    var drawable = OfferwallManager.config.prepareViewDrawable

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // The layout is inflated without a parent and then added. Tapping it hides the view before
        // the timer fires.
        LayoutInflater.from(this.context).inflate(VellezoLayouts.view_prepare, null).apply {
            this@DefaultPrepareView.addView(this)
            setOnClickListener(OnClickListener { view: View -> this@DefaultPrepareView.dismissOnClick(this@DefaultPrepareView, view) })
        }
    }

    private fun dismissOnClick(prepareView: DefaultPrepareView, view: View) {
        hide()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            val drawable = (this@DefaultPrepareView.drawable as? AnimationDrawable)
            // For example, 10 frames of 100 ms give a duration of 1500 ms. A drawable that is not
            // a frame animation keeps the 1800 ms default.
            if (drawable != null) {
                // Stay visible for the whole frame animation plus half a second.
                var calculatedDuration = 0L

                for (i in 0 until drawable.numberOfFrames) {
                    calculatedDuration += drawable.getDuration(i).toLong()
                }

                this.duration = calculatedDuration + 500
            }

        } catch (e: Exception) {

        }
        try {
            // The duration must be settled above before this runs, because the delay is read when
            // the hide is posted.
            Thread {
                scheduleAutoHide(this)
            }.start()
        } catch (e: Exception) {}

        startAnim()
    }

    private fun finishHide(prepareView: DefaultPrepareView) {
        prepareView.visibility = GONE
        prepareView.onPrepareViewHide?.invoke()
    }

    private fun scheduleAutoHide(prepareView: DefaultPrepareView) {
        Handler(Looper.getMainLooper()).postDelayed(
            { autoHideIfVisible(prepareView) },
            prepareView.duration
        )
    }

    private fun autoHideIfVisible(prepareView: DefaultPrepareView) {
        // Skips hiding when the view is already gone, for example after a tap has hidden it.
        if (prepareView.visibility == GONE) {
            return
        }
        prepareView.hide()
    }

    private fun runCounterAnimation(prepareView: DefaultPrepareView) {
        val counterView = prepareView.findViewById<ImageView>(VellezoIds.view_counter_anim)
        try {
            when (val drawable = prepareView.drawable) {
                is AnimationDrawable -> {
                    // One-shot, so the frames play once and stop rather than loop. Both branches
                    // post to the counter view so drawable changes run on its UI thread. A null
                    // drawable leaves the view unchanged.
                    drawable.isOneShot = true
                    counterView.post {
                        startFrameAnimation(counterView, drawable)
                    }
                }
                else -> {
                    if (drawable != null) {
                        counterView.post {
                            counterView.setImageDrawable(drawable)
                        }
                    }
                }
            }
        } catch (e: OutOfMemoryError) {

        } catch (e: Exception) {

        }
    }

    private fun startFrameAnimation(counterView: ImageView, drawable: AnimationDrawable) {
        counterView.background = drawable
        drawable.start()
    }

    override fun setAvailableReward(name: String?, rewardUnit: String?, point: Int) {
        val lblTitle = findViewById<TextView>(VellezoIds.lbl_title)
        // The reward name builds the default title. A configured prepareViewText, when set, always
        // replaces it.
        name?.let {
            lblTitle.text = "지금 받을 수 있는 ${name}!"
        }
        OfferwallManager.config.prepareViewText?.let {
            lblTitle.text = it
        }

        val lblCounter: CountAnimationTextView = findViewById(VellezoIds.lbl_counter)
        lblCounter.apply {
            setAnimationDuration(this@DefaultPrepareView.textAnimationDuration)
            setDecimalFormat(DecimalFormat("#,###"))
            // Counts up from 0 to point over textAnimationDuration, using grouped thousands.
            countAnimation(0, point)
        }
    }

    fun hide() {
        val counterView = findViewById<ImageView>(VellezoIds.view_counter_anim)
        try {
            // A missing view animation throws here, and the exception is ignored so the fade still
            // runs.
            counterView.animation.cancel()
        } catch (e: Exception) {

        }
        // finishHide runs only after the 200 ms fade ends.
        this.animate().alpha(0f).setInterpolator(AccelerateInterpolator()).setDuration(200).withEndAction {
            finishHide(this)
        }
    }

    fun startAnim() {
        // Runs on a new thread, but the drawable work itself is posted to the counter view.
        Thread {
            runCounterAnimation(this)
        }.start()
    }
}
