package offerwall

/**
 * Options of the native and placement ad loads; OfferwallManager names it AdRequestOptions.
 * inventoryGroup keeps ads already handed out from being handed out again, autofill tops a
 * placement up from the other ads, inventory is reported with each impression and tags keep only
 * ads with one of these tag slugs.
 */
data class AdFilter(
    val inventoryGroup: String? = null,
    val autofill: Boolean? = null,
    val inventory: String? = null,
    val tags: List<String>? = null,
)
