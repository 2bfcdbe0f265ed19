/*
 * Holds one named setting whose value stays text, with a separate type string.
 */
package co.vellezo.offerwall.data

data class Config(
    val name: String,
    val value: String,
    val type: String,
)
