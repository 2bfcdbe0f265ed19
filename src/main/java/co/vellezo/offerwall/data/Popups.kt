/*
 * Holds a list of Popup values under a single popups field.
 */
package co.vellezo.offerwall.data

data class Popups(
    val popups: List<Popup>
)
