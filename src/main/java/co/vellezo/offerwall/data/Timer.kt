/*
 * Pairs an optional event start timer with an optional event end timer.
 */
package co.vellezo.offerwall.data

data class Timer(
    val eventStartTimer: EventStartTimer?,
    val eventEndTimer: EventEndTimer?,
)
