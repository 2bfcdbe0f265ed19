/*
 * Holds a short URL alongside its origin URL.
 */
package co.vellezo.offerwall.data

data class ShareLink(
    val shortUrl: String,
    val originUrl: String
)
