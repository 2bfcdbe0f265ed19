/*
 * Wraps a single ShareLink in an object with one shareLink field.
 */
package co.vellezo.offerwall.data

data class ShareLinkResult(
    val shareLink: ShareLink
)
