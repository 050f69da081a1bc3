/*
 * Shows watchlist events in a RecyclerView as calendar-style rows, each with a day header, title,
 * address, logo, webcast-link icon and a date in either the device's or the event's time zone.
 * setEvents replaces the list, appendEvents adds to its end and clearEvents empties it, and each
 * of them notifies the adapter. Binding compares each event with the one before it to decide
 * whether that row shows a day header. Taps on a card, the add button and the two time-zone
 * toggles go to the three constructor callbacks, and every bind reads the chosen display type from
 * EventDatePreferences.
 */
package app.calendar.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.main.util.applyCenterInsideRounded
import app.main.util.formatDateNumeric
import app.main.util.formatDayNumber
import app.main.util.formatDayOfWeek
import app.main.util.formatMonthYearShort
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.makeInvisible
import app.main.util.show
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class WatchlistEventAdapter(
    private val listener: EventClickListener,
    private val onAddEventListener: AddEventListener,
    private val onChangeEventDateDisplayType: (EventDateDisplayType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list. setEvents swaps in a fresh copy, appendEvents adds to its end and
     * clearEvents empties it in place.
     */
    private var events: MutableList<WatchlistTileEvent> = ArrayList()

    /**
     * Every row shares this formatter, and bind sets its time zone just before formatting, so each
     * bind must set the zone or a row would keep the previous row's zone. Locale.US keeps month
     * names and the AM/PM marker in English whatever the device language.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.US)

    /**
     * Receives the tile whose card was tapped.
     */
    interface EventClickListener {
        fun onEventClick(tile: WatchlistTileEvent)
    }

    /**
     * Receives the tile whose add button was tapped.
     */
    interface AddEventListener {
        fun onAddEvent(tile: WatchlistTileEvent)
    }

    /**
     * It is an inner class so it can use the adapter's shared dateFormat.
     */
    inner class EventViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {
        private val rootView = holderItemView

        /**
         * date is the eventDate of the previous row, or null for the first row. It decides whether
         * this row repeats the day header.
         */
        fun bind(
            tile: WatchlistTileEvent,
            date: Date?,
            listener: EventClickListener,
            onAddEventListener: AddEventListener,
            onChangeEventDateDisplayType: (EventDateDisplayType) -> Unit
        ) {
            // The day header is shown only for the first event of each day
            if (
                date != null &&
                tile.eventDate.formatDateNumeric() == date.formatDateNumeric()
            ) {
                // The event falls on the same day as the previous one, compared as formatted
                // strings, so the header views are made invisible instead of filled in.
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayName).makeInvisible()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayNumber).makeInvisible()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemMontyAndYear).makeInvisible()
            } else {
                // A new day starts here. The header is filled from utcDate, while the comparison
                // above used eventDate.
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayName).text =
                    tile.utcDate.formatDayOfWeek()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayNumber).text =
                    tile.utcDate.formatDayNumber()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemMontyAndYear).text =
                    tile.utcDate.formatMonthYearShort()
                // The header views are shown again because a recycled view may still hold them
                // invisible from an earlier row.
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayName).show()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemDayNumber).show()
                rootView.findViewById<TextView>(ViewIds.calendarItemItemMontyAndYear).show()
            }

            // The listeners are set again on each bind so a recycled view reports its current
            // tile, not an earlier one.
            rootView.findViewById<CardView>(ViewIds.eventCardView).setOnClickListener {
                listener.onEventClick(tile)
            }

            rootView.findViewById<FloatingActionButton>(ViewIds.eventAddButton)
                .setOnClickListener {
                    onAddEventListener.onAddEvent(tile)
                }

            // Both branches set the visibility, because a recycled row could otherwise keep the
            // icon from another event.
            if (tile.details.hasWebcastLinks) rootView.findViewById<ImageView>(ViewIds.eventLinkIcon).show()
            else rootView.findViewById<ImageView>(ViewIds.eventLinkIcon).hide()

            rootView.findViewById<TextView>(ViewIds.eventTitleTextView).text =
                tile.title.htmlToSpanned()

            // A null fullAddress leaves the address text empty.
            rootView.findViewById<TextView>(ViewIds.eventAddressTextView).text =
                tile.fullAddress?.htmlToSpanned()

            // The toggles only report the chosen type. The shown date changes only when rows are
            // bound again and read the stored preference below.
            rootView.findViewById<TextView>(ViewIds.eventDateDisplayLocalButton)
                .setOnClickListener {
                    onChangeEventDateDisplayType(EventDateDisplayType.LOCAL)
                }

            rootView.findViewById<TextView>(ViewIds.eventDateDisplayEventButton)
                .setOnClickListener {
                    onChangeEventDateDisplayType(EventDateDisplayType.EVENT)
                }

            // This is read from the preferences singleton on every bind, so all rows follow one
            // stored choice.
            when (EventDatePreferences.getInstance().getEventDateDisplayType()) {
                EventDateDisplayType.LOCAL -> {
                    // LOCAL formats in the device's default zone and styles the local toggle as
                    // the selected one.
                    dateFormat.timeZone = TimeZone.getDefault()

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayLocalButton)
                        .setBackgroundResource(R.drawable.date_display_background_selected)

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayLocalButton)
                        .setTextColor(ContextCompat.getColor(rootView.context!!, R.color.colorWhite))

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayEventButton)
                        .setTextColor(ContextCompat.getColor(rootView.context!!, R.color.colorEvents))

                    // The other toggle's background is cleared so a recycled row does not show
                    // both toggles as selected.
                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayEventButton)
                        .setBackgroundResource(0)
                }

                EventDateDisplayType.EVENT -> {
                    // EVENT formats in the zone named by the tile and styles the event toggle as
                    // the selected one.
                    dateFormat.timeZone = TimeZone.getTimeZone(tile.timezone)

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayEventButton)
                        .setBackgroundResource(R.drawable.date_display_background_selected)

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayEventButton)
                        .setTextColor(ContextCompat.getColor(rootView.context!!, R.color.colorWhite))

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayLocalButton)
                        .setTextColor(ContextCompat.getColor(rootView.context!!, R.color.colorEvents))

                    rootView.findViewById<TextView>(ViewIds.eventDateDisplayLocalButton)
                        .setBackgroundResource(0)
                }
            }
            // The date is formatted after the when block so the zone just chosen applies. utcDate
            // is the instant shown.
            val formattedDate = dateFormat.format(tile.utcDate)

            rootView.findViewById<TextView>(ViewIds.eventDateTextView).text = formattedDate

            // Loads logoUrl into this row's logo image view through GlideApp.
            val request = GlideApp.with(rootView.context)
                .load(tile.logoUrl)
            request.applyCenterInsideRounded(rootView.context)
            request.into(rootView.findViewById<ImageView>(ViewIds.eventLogoImageView))
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_calendar_event, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int = events.size

    /**
     * The cast holds because onCreateViewHolder only creates EventViewHolder. At position 0,
     * getOrNull(-1) returns null, so the first row always shows its header. At position 3, the
     * eventDate of row 2 is passed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EventViewHolder).bind(
            events[position],
            events.getOrNull(position - 1)?.eventDate,
            listener,
            onAddEventListener,
            onChangeEventDateDisplayType
        )
    }

    /**
     * toMutableList copies data, so later appends do not change the caller's list. Every row is
     * then redrawn.
     */
    fun setEvents(data: List<WatchlistTileEvent>) {
        events = data.toMutableList()
        notifyDataSetChanged()
    }

    // items holds the whole list; only the entries beyond the current count are appended
    fun appendEvents(items: List<WatchlistTileEvent>) {
        // For example, with 20 events held and 30 items given, takeLast(10) picks the last 10.
        // items must be at least as long as events, since a negative count makes takeLast throw
        // IllegalArgumentException.
        val newItems = items.takeLast(items.size - events.size)
        events.addAll(newItems)
        // In the example above this passes 20 and 10.
        notifyItemRangeInserted(events.size - newItems.size, newItems.size)
    }

    /**
     * Empties the list in place and redraws all rows.
     */
    fun clearEvents() {
        events.clear()
        notifyDataSetChanged()
    }
}
