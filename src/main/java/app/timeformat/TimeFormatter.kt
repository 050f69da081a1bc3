/*
 * Turns epoch timestamps into short labels. Each call builds a new PrettyTime whose just-now,
 * minute and hour units use a fixed text or a postfix read from string resources; the notification
 * variant also covers day, week and month. formatTimestamp switches to a fixed date pattern once
 * the time falls outside the cutoff window, while formatNotificationTime always stays relative.
 */
package app.timeformat

import android.content.Context
import app.main.util.hoursToMillis
import app.main.util.secondsToMillis
import com.lanvilor.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.ocpsoft.prettytime.PrettyTime
import org.ocpsoft.prettytime.units.Day
import org.ocpsoft.prettytime.units.Hour
import org.ocpsoft.prettytime.units.JustNow
import org.ocpsoft.prettytime.units.Minute
import org.ocpsoft.prettytime.units.Month
import org.ocpsoft.prettytime.units.Week

class TimeFormatter {
    companion object {

        /**
         * Shared formatter for older tile timestamps: two-digit day, two-digit month and
         * four-digit year separated by dots.
         */
        private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

        fun formatTimestamp(timestamp: Long, context: Context): String {

            val prettyTime = PrettyTime(Locale.US).apply {
                registerUnit(JustNow(), JustNowFormat())
                registerUnit(Minute(), PostfixTimeFormat(context.getString(R.string.watchlist_tile_header_pretty_time_minute_postfix)))
                registerUnit(Hour(), PostfixTimeFormat(context.getString(R.string.watchlist_tile_header_pretty_time_hour_postfix)))
            }

            return timestamp.secondsToMillis().let {
                Date(it).run {
                    when {
                        // The converted value is compared with the current time minus
                        // 24L.hoursToMillis(). Anything newer, including future times, gets
                        // PrettyTime text; anything at or before the cutoff gets the dotted date.
                        it > System.currentTimeMillis() - 24L.hoursToMillis() -> prettyTime.format(this)
                        else -> dateFormat.format(this)
                    }
                }
            }
        }

        fun formatNotificationTime(timestamp: Long, context: Context): String {

            val prettyTime = PrettyTime(Locale.US).apply {
                registerUnit(JustNow(), JustNowFormat())
                registerUnit(Minute(), PostfixTimeFormat(context.getString(R.string.notifications_pretty_time_minute_postfix)))
                registerUnit(Hour(), PostfixTimeFormat(context.getString(R.string.notifications_pretty_time_hour_postfix)))
                registerUnit(Day(), PostfixTimeFormat(context.getString(R.string.notifications_pretty_time_day_postfix)))
                registerUnit(Week(), PostfixTimeFormat(context.getString(R.string.notifications_pretty_time_week_postfix)))
                registerUnit(Month(), PostfixTimeFormat(context.getString(R.string.notifications_pretty_time_month_postfix)))
            }

            // Durations beyond a month fall to units not registered here, which keep PrettyTime's
            // default English wording.
            return timestamp.secondsToMillis().let {
                prettyTime.format(Date(it))
            }
        }
    }
}
