package co.vellezo.offerwall.data

/**
 * A tab of the list screen; the tab with slug "all" holds every ad.
 */
data class Tab(
    val id: Int,
    val slug: String,
    val name: String,
    val selected: Boolean,
    val tagList: List<Tag>
)
