/*
 * Converts epoch seconds or ISO yyyy-MM-dd strings into display dates. Each call makes a fresh
 * output format, and one parser is shared for the ISO input.
 */
package app.main.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateParsers {
    companion object DateFormatter {
        private val isoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        fun format(timestampInSeconds: Long): String {
            // Multiplies by 1000 because Date expects milliseconds.
            return SimpleDateFormat("dd MMMM yyyy", Locale.US).format(Date(timestampInSeconds * 1000))
        }

        fun formatLong(dateString: String?): String {
            return dateString?.let {
                // parse throws ParseException on text not starting in yyyy-MM-dd form, while a
                // null string gives "" instead.
                val date = isoFormat.parse(dateString)
                SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date)
            } ?: ""
        }

        fun formatShort(dateString: String): String {
            val date = isoFormat.parse(dateString)
            return SimpleDateFormat("dd.MM", Locale.US).format(date)
        }
    }
}
