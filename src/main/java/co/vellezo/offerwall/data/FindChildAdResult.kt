/*
 * Carries one integer ad id as the result value.
 */
package co.vellezo.offerwall.data

data class FindChildAdResult(
    val adId: Int,
)
