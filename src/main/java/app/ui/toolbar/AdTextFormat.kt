/*
 * Builds the countdown text for an ad's call to action. replaceTimeMacro picks which time
 * placeholder applies, and replaceTimePlaceholder turns the target timestamp into an hh:mm:ss
 * countdown against the offerwall server clock. applyTextStyle then sizes the result so the time
 * stands apart from the label before it. Callers run replaceTimeMacro first and applyTextStyle on
 * its output, since the styling searches for the formatted time.
 */
package app.ui.toolbar

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import co.vellezo.offerwall.data.Ad
import offerwall.OfferwallSdk
import java.util.Locale

/**
 * Text before the first hh:mm:ss time is bold in [textSize], the time itself is normal in [minuteSize].
 */
fun String.applyTextStyle(textSize: Int, minuteSize: Int): CharSequence {
    val spannable = SpannableStringBuilder(this)
    val regex = Regex("\\d{2}:\\d{2}:\\d{2}")
    
    // Only the first match is styled. With no match the text comes back without spans, and any
    // text after the time keeps default styling.
    regex.find(this)?.let { match ->
        val start = match.range.first
        val end = match.range.last + 1
        
        val timeSpan = AbsoluteSizeSpan(textSize, true)
        val minuteSpan = AbsoluteSizeSpan(minuteSize, true)
        
        spannable.setSpan(timeSpan, 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spannable.setSpan(minuteSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    
    return spannable
}

fun Ad.replaceTimeMacro(): String {
    val COMPLETE_TIME = "{DELAY_COMPLETE_TIME}"
    val PARTICIPATE_TIME = "{NEXT_PARTICIPATE_TIME}"

    val context = this.callToAction ?: ""
    val hasParticipateTime = this.nextParticipateAt != 0L
            && context.contains(PARTICIPATE_TIME)

    val hasCompleteTime = this.delayCompleteAt != 0L
            && context.contains(COMPLETE_TIME)

    // When both placeholders are present with nonzero times, only the participate time is replaced
    // and the complete-time placeholder stays as written.
    return when {
        hasParticipateTime -> context.replaceTimePlaceholder(PARTICIPATE_TIME, this.nextParticipateAt)
        hasCompleteTime -> context.replaceTimePlaceholder(COMPLETE_TIME, this.delayCompleteAt)
        else -> context
    }
}

fun String.replaceTimePlaceholder(placeholder: String, time: Long): String {
    return if (time != 0L && this.contains(placeholder)) {
        // Remaining seconds until the given time, never negative
        val diff = (time - OfferwallSdk.getServerTime()) / 1_000
        val timeSafe = diff.coerceAtLeast(0L)
        
        // Example: a target 3,725,000 ms after server time gives 3725 s, that is 1 h, 2 min and 5
        // s, formatted as 01:02:05; a target already past gives 00:00:00.
        val hours = timeSafe / 3600
        val minutes = (timeSafe % 3600) / 60
        val seconds = timeSafe % 60
        
        val timeText = String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            hours, minutes, seconds
        )
        
        this.replace(placeholder, timeText)
    } else {
        // With a zero time the placeholder is deleted; if the placeholder is absent the text is
        // returned unchanged.
        this.replace(placeholder, "")
    }
}
