/*
 * Bundles ads, tags and banners, where each banner can be either BannerEntity shape.
 */
package co.vellezo.offerwall.data

data class ListEntity(
    val ads: List<Ad>,
    val tags: List<Tag>,
    val banners: List<BannerEntity>,
)
