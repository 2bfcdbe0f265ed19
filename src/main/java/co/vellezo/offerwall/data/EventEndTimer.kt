/*
 * Converts the event end time string to epoch milliseconds, parsing again on every read of timer.
 */
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat
import java.util.Date

data class EventEndTimer(val timerTime: String) {
  var timer: Long = 0L
    get() {
      // Text the pattern rejects, such as a time missing its zone offset, gives 0 instead of
      // throwing.
      try {
        timerTime?.let {
          val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
          val date: Date = dateFormat.parse(it)
          return date.time
        }
      } catch (e: Exception) {
        return 0L
      }
      return 0L
    }
}
