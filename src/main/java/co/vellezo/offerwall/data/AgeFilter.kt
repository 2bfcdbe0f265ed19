/*
 * Holds a mutable from/to age range that defaults to the whole Int range.
 */
package co.vellezo.offerwall.data

data class AgeFilter(
    var from: Int = Int.MIN_VALUE,
    var to: Int = Int.MAX_VALUE
)
