/*
 * Wraps a list of Banner items into one holder value.
 */
package co.vellezo.offerwall.data

data class Banners(val banners: List<Banner>)
