/*
 * Holds one config entry: a nullable name and value, and a required type string.
 */
package co.vellezo.offerwall.data

data class PubAppConfig(
    val name: String?,
    val value: String?,
    val type: String,
)
