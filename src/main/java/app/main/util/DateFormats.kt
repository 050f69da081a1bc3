/*
 * Date extensions that render fixed US-locale patterns. Only the day-number, weekday and
 * month-year variants take a time zone id; the rest use the default zone.
 */
package app.main.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatDateNumeric() = SimpleDateFormat("dd MM yyyy", Locale.US).format(this)

fun Date.formatDayNumber(timeZoneId: String? = null): String {
    val dayNumber = SimpleDateFormat("dd", Locale.US).apply {
        // A null id falls back to the device zone, and an unknown id makes getTimeZone return GMT.
        timeZone = timeZoneId?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault()
    }.format(this)
    // Drops one leading zero, so "07" becomes "7".
    return if (dayNumber.first() == '0') dayNumber.drop(1) else dayNumber
}

fun Date.formatDayOfWeek(timeZoneId: String? = null) = SimpleDateFormat("EEE", Locale.US).apply {
    timeZone = timeZoneId?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault()
}.format(this)

fun Date.formatDateLong() = SimpleDateFormat("dd MMMM yyyy", Locale.US).format(this)

fun Date.formatMonthShort() = SimpleDateFormat("MMM", Locale.US).format(this)

fun Date.formatYear() = SimpleDateFormat("yyyy", Locale.US).format(this)

/**
 * Keeps only the last two digits of the four-digit year.
 */
fun Date.formatYearShort() = SimpleDateFormat("yyyy", Locale.US).format(this).drop(2)

fun Date.formatMonthYearShort(timeZoneId: String? = null) =
    SimpleDateFormat("MMM''yy", Locale.US).apply {
        timeZone = timeZoneId?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault()
    }.format(this)


fun Date.formatIsoDate() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)
