/*
 * Describes a banner read by Gson, with custom adapters converting its display type and priority
 * fields.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.JsonAdapter
import offerwall.OfferwallManager

data class Banner(
    val id: Int,
    val backgroundColor: String,
    @JsonAdapter(BannerDisplayTypeDeserializer::class)
    val bannerDisplayTypeId: BannerDisplayType,
    val bannerImage: String?,
    val bannerImageAlt: String?,
    val campaignId: Int?,
    val landingUrl: String,
    @JsonAdapter(RandomPriorityAdapter::class)
    val priority: Float,
    val showStatus: ShowStatus
) {
    /**
     * True when the banner is shown to everyone, or shown to testers only while OfferwallManager
     * reports a tester.
     */
    fun isVisible(): Boolean {
        return this.showStatus == ShowStatus.ALL
                || (this.showStatus == ShowStatus.TESTER
                && OfferwallManager.isTester)
    }
}
