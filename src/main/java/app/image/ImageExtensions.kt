/*
 * Small view helpers: showing a dialog fragment after state was saved, copying text to the
 * clipboard, animating a ViewPager2 page change over a set time, and putting the SDK's custom
 * title bar on the host activity's toolbar. The pager animation drives a fake drag from a
 * ValueAnimator and ends the drag when the animator ends.
 */
package app.image

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import offerwall.OfferwallManager
import offerwall.R

object FragmentUtils {
    /**
     * Shows the dialog even after the host saved its state, when show() would throw.
     */
    fun showAllowingStateLoss(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) {
        // commitAllowingStateLoss skips the saved-state check, so the dialog may be lost if the
        // host is restored.
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
    }
}

fun copyText(context: Context, label: String, text: String, onCopied: () -> Unit) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    onCopied()
}

/**
 * Moves the pager to item by a fake drag, so the page change takes durationMs.
 */
fun ViewPager2.setCurrentItemWithDuration(item: Int, durationMs: Long) {
    // One page width per page moved: from page 1 to page 3 on a 1080-px pager this is 2160, and it
    // is negative when moving back.
    val pxToDrag = width * (item - currentItem)
    var previousValue = 0
    ValueAnimator.ofInt(0, pxToDrag).apply {
        duration = durationMs
        addUpdateListener {
            val value = it.animatedValue as Int
            // Drags by the change since the last frame, negated because dragging left moves
            // forward: values 0, 400 and 900 give 0, -400 and -500.
            if (isFakeDragging) fakeDragBy(-(value - previousValue).toFloat())
            previousValue = value
        }
        doOnEnd { if (isFakeDragging) endFakeDrag() }
        // The animator runs only if the fake drag began; otherwise the pager does not move.
        if (beginFakeDrag()) start()
    }
}

private fun ValueAnimator.doOnEnd(action: () -> Unit) {
    addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) = action()
    })
}

/**
 * Sets the activity's toolbar as its action bar with the SDK's title bar (back button and title).
 */
fun Fragment.setVellezoToolbar(@IdRes toolbarId: Int, title: String, showBack: Boolean) {
    // Does nothing when the host is not an AppCompatActivity or has no such toolbar.
    val activity = activity as? AppCompatActivity ?: return
    val toolbar = activity.findViewById<Toolbar>(toolbarId) ?: return
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.apply {
        setDisplayShowCustomEnabled(true)
        setDisplayHomeAsUpEnabled(showBack)
        // The built-in title is hidden because the custom view shows the title itself.
        setDisplayShowTitleEnabled(false)
        val customView = LayoutInflater.from(activity).inflate(R.layout.toolbar_base, toolbar, false).apply {
            findViewById<TextView>(R.id.lbl_title).text = title
            findViewById<ImageButton>(R.id.btn_back).apply {
                // This back button finishes the activity.
                setOnClickListener { activity.finish() }
                OfferwallManager.customActionbarBackButtonDrawable?.let { setImageDrawable(it) }
            }
        }
        setCustomView(customView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Zero insets let the custom view fill the toolbar's full width.
        toolbar.setContentInsetsAbsolute(0, 0)
    }
}
