package co.vellezo.offerwall.data

/**
 * A tag chip of a tab; the slug "all" keeps every ad of the tab.
 */
data class Tag(
    val id: Int,
    val slug: String,
    val name: String
)
