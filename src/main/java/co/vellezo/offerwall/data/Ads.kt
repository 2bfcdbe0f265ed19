/*
 * Pairs a list of ads with their tabs, like AdList without tags.
 */
package co.vellezo.offerwall.data

data class Ads(
    val ads: List<Ad>,
    val tabs: List<Tab>
)
