/*
 * Pairs a total count with a current count to report progress.
 */
package co.vellezo.offerwall.data

data class Progress(
    val totalCount: Int,
    val currentCount: Int
)
