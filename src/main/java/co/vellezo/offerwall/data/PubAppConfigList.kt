/*
 * Groups config entries with a lastUpdatedAt string, which is kept as raw unparsed text.
 */
package co.vellezo.offerwall.data

data class PubAppConfigList(
    val configs: List<PubAppConfig>,
    val lastUpdatedAt: String
)
