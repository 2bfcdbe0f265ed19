/*
 * Binds one offerwall ad to a list row: icon, HTML title and subtitle, new badge and
 * call-to-action text. An enabled call to action shows the reward text, and a disabled one shows
 * the ad's call-to-action text. When that text holds a time placeholder with a nonzero time, a
 * coroutine on the supplied scope rewrites it every second through the formatting helpers. The job
 * is kept in timerJob so that clear, which bind calls first, stops a previous ad's countdown
 * before this recycled row shows another.
 */
package app.ui.toolbar

import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.data.Ad
import app.image.ImageLoader
import app.image.RewardTypeRepository
import app.image.ViewExtensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import offerwall.OfferwallIds as ViewIds

internal class AdViewHolder(
    view: View,
    private val scope: CoroutineScope?,
) : RecyclerView.ViewHolder(view) {

    private val icon =
        view.findViewById<AppCompatImageView>(ViewIds.ao_list_icon)
    private val title =
        view.findViewById<AppCompatTextView>(ViewIds.ao_list_title)
    private val subtitle =
        view.findViewById<AppCompatTextView>(ViewIds.ao_list_subtitle)
    private val newBadge =
        view.findViewById<AppCompatImageView>(ViewIds.ao_list_new)
    private val ctaText =
        view.findViewById<AppCompatTextView>(ViewIds.ao_list_cta)

    /**
     * Countdown of the ad currently bound; it is replaced on every bind that needs a timer and
     * cancelled by clear.
     */
    private var timerJob: Job? = null

    init {
        ViewExtensions.setCornerOutline(icon, 16)
    }

    // ------------------------------------------------
    // Countdown: refreshes the CTA text every second until cancelled
    // ------------------------------------------------
    private suspend fun startTimerCountdown(ad: Ad) {
        coroutineScope {
            // Loops until the launched job is cancelled; once the time passes, the text stays at
            // 00:00:00 rather than the loop ending by itself.
            while (isActive) {
                updateRemainTime(ad)
                delay(1_000)
            }
        }
    }

    private fun updateRemainTime(ad: Ad) {
        val formatted = ad
            .replaceTimeMacro()
            .applyTextStyle(11, 9)


        ctaText.text = formatted
    }

    // ------------------------------------------------
    // bind
    // ------------------------------------------------
    fun bind(ad: Ad) {
        clear()

        ImageLoader.INSTANCE.downloadFileAsync(ad.iconImage, icon)

        title.text = Html.fromHtml(ad.title)

        // A null or blank subtitle falls back to the fixed text.
        subtitle.text = ad.subtitle2
            ?.takeIf { it.isNotBlank() }
            ?.let { Html.fromHtml(it) }
            ?: "\uc774\ubca4\ud2b8 \ucc38\uc5ec\ud558\uba74"

        newBadge.isVisible = ad.isNew()
        ctaText.isEnabled = ad.callToActionEnabled

        // ------------------------------------------------
        // Enabled CTA: reward text without the top priority reward type prefix
        // ------------------------------------------------
        if (ad.callToActionEnabled) {
            // Example: with a top-priority reward type named P, the text "P 100" becomes "100";
            // with no such type only a leading space is removed.
            ad.rewardText?.let { rewardText ->
                ctaText.text = rewardText.removePrefix(
                    RewardTypeRepository.INSTANCE.getTopPriorityRewardType()?.name.orEmpty() + " "
                )
            }
            return
        }

        // ------------------------------------------------
        // Disabled CTA: check for time placeholders
        // ------------------------------------------------
        val context = ad.callToAction ?: ""

        // Mirrors the checks in replaceTimeMacro, so a timer starts exactly when that function
        // would substitute a time.
        val hasParticipateTime = ad.nextParticipateAt != 0L
                && context.contains("{NEXT_PARTICIPATE_TIME}")

        val hasCompleteTime = ad.delayCompleteAt != 0L
                && context.contains("{DELAY_COMPLETE_TIME}")

        val isNeedTimer = hasParticipateTime || hasCompleteTime

        if (isNeedTimer) {
            // With a null scope no countdown is launched.
            timerJob = scope?.launch { this@AdViewHolder.startTimerCountdown(ad) }
            return
        }

        ctaText.text = context
    }

    // ------------------------------------------------
    // clear
    // ------------------------------------------------
    internal fun clear() {
        timerJob?.cancel()
    }
}
