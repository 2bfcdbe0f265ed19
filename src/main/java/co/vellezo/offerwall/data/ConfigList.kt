/*
 * Groups settings with their last-updated time, which is kept as unparsed text.
 */
package co.vellezo.offerwall.data

data class ConfigList(
    val configs: List<Config>,
    val last_updated_at: String,
)
