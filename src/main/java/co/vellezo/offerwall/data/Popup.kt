package co.vellezo.offerwall.data

import com.google.gson.annotations.JsonAdapter
import offerwall.OfferwallManager

data class Popup(
    val id: Int,
    val buttonText: String?,
    val campaignId: Int?,
    val landingUrl: String,
    @JsonAdapter(PopupDisplayTypeDeserializer::class)
    val popupDisplayTypeId: PopupDisplayType,
    val popupImageAlt: String?,
    val popupImage: String?,
    @JsonAdapter(RandomPriorityAdapter::class)
    val priority: Float,
    val showStatus: ShowStatus
) {
    /**
     * ALL shows to everyone; TESTER shows only while OfferwallManager.isTester is true; any
     * other status hides it.
     */
    fun isVisible(): Boolean {
        val isTester = showStatus == ShowStatus.TESTER && OfferwallManager.isTester
        return showStatus == ShowStatus.ALL || isTester
    }
}
