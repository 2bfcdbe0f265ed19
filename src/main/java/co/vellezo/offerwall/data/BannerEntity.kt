/*
 * Models a banner as one of two shapes, each sharing id, landing URL and priority so callers can
 * handle either through the interface.
 */
package co.vellezo.offerwall.data

sealed interface BannerEntity {
  val id: Int
  val landingUrl: String
  val priority: Float

  data class Image(
      override val id: Int,
      override val landingUrl: String,
      override val priority: Float,
      val bannerImage: String,
      val bannerImageAlt: String,
      val backgroundColor: String,
  ) : BannerEntity

  /**
   * Unlike Image, this card carries icon, title and subtitle text instead of alt text.
   */
  data class Ad(
      override val id: Int,
      override val landingUrl: String,
      override val priority: Float,
      val backgroundColor: String,
      val iconImage: String,
      val title: String,
      val subTitle: String
  ) : BannerEntity
}
