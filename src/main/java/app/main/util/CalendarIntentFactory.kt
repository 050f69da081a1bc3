/*
 * Builds an insert Intent on the calendar events table. A calendar app can then open a new-event
 * screen prefilled with the event's start, title, description and address.
 */
package app.main.util

import android.content.Intent
import android.provider.CalendarContract
import com.lanvilor.android.network.model.events.HasEventInfo

object CalendarIntentFactory {
    fun createCalendarIntent(event: HasEventInfo): Intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.utcDate.time)
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.fullAddress)
}
