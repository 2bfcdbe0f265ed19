/*
 * Pairs an event start time string with an optional, changeable alert message; timer parses the
 * string to epoch milliseconds on each read.
 */
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat
import java.util.Date

data class EventStartTimer(val timerTime: String, var alertMessage: String?) {
  var timer: Long = 0L
    get() {
      try {
        timerTime?.let {
          val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
          val date: Date = dateFormat.parse(it)
          return date.time
        }
      } catch (e: Exception) {
        // A parse failure returns 0, so callers cannot tell it from a zero timestamp.
        return 0L
      }
      return 0L
    }
}
