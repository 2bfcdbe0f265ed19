/*
 * Defines a parcelable popup with two variants: an image popup, and an ad popup with a button,
 * title and thumbnail. Both variants share an id, a landing URL and a priority.
 */
package co.vellezo.offerwall.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface PopupEntity : Parcelable {
    val id: Int
    val landingUrl: String
    val priority: Float

    @Parcelize
    data class Image(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,
        val popupImage: String,
        val popupImageAlt: String
    ) : PopupEntity

    @Parcelize
    data class Ad(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,
        val buttonText: String,
        val title: String,
        val subTitle: String,
        val thumbImage: String
    ) : PopupEntity
}
