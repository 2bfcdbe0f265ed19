/*
 * Wraps the list of placements in one object for parsing.
 */
package co.vellezo.offerwall.data

data class PlacementList(
    val placements: List<Placement>
)
