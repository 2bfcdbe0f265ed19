package ad.detail

/**
 * Where a detail request comes from, sent as its "from" parameter; AD_LIST counts as a click.
 */
enum class RefreshType(val from: String) {
    REFRESH("refresh"),
    AD_LIST("ad_list"),
    POPUP("popup"),
    BANNER("banner")
}
