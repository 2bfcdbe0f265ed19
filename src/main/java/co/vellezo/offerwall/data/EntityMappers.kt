/*
 * Turns server Popup and Banner records, with a landing URL the caller has already chosen, into
 * the image-based or ad-based PopupEntity and BannerEntity shapes. A missing text or image becomes
 * an empty string. The ad variants take their title, subtitle and image from the campaign's ad.
 */
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat
import java.util.Locale

/** Format of next_participate_time and delay_complete_time, e.g. 2030-01-01T09:00:00+0900. */
val adSimpleDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

fun toImagePopupEntity(popup: Popup, landingUrl: String): PopupEntity =
    PopupEntity.Image(popup.id, landingUrl, popup.priority, popup.popupImage ?: "", popup.popupImageAlt ?: "")

fun toAdPopupEntity(popup: Popup, ad: Ad, landingUrl: String): PopupEntity =
    PopupEntity.Ad(popup.id, landingUrl, popup.priority, popup.buttonText ?: ad.callToAction ?: "", ad.title ?: "", ad.subtitle2 ?: "", ad.thumbImage ?: "")

fun toImageBannerEntity(banner: Banner, landingUrl: String): BannerEntity =
    BannerEntity.Image(banner.id, landingUrl, banner.priority, banner.bannerImage ?: "", banner.bannerImageAlt ?: "", banner.backgroundColor)

/**
 * Takes the ad's icon image, whereas the ad popup takes its thumb image.
 */
fun toAdBannerEntity(banner: Banner, ad: Ad, landingUrl: String): BannerEntity =
    BannerEntity.Ad(banner.id, landingUrl, banner.priority, banner.backgroundColor, ad.iconImage ?: "", ad.title ?: "", ad.subtitle2 ?: "")
