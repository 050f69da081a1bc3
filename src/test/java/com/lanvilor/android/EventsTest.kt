/*
 * Exercises the events calendar reached from the More tab: paging of the list, the month label,
 * the quick filter chips and their badge, event details with the calendar insert intent, and the
 * event and location searches. Each test opens the calendar through openEvents and acts on its
 * views. It then checks the event titles shown and, where filters are involved, the last events
 * request in the stub server's log. When only the intent matters, a started activity is read with
 * shadowOf(...).nextStartedActivity. When the test goes on inside it, the activity is resumed with
 * TestApp.next. The server is started once for the class and reset before each test.
 */
package com.lanvilor.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.calendar.events.EventsFragment
import app.companydetails.CompanyDetailsFragment
import app.ui.ViewIds
import com.lanvilor.android.ui.main.MainActivity
import android.content.Intent
import android.provider.CalendarContract
import android.widget.ImageView
import android.widget.SearchView
import app.event.view.EventDetailsFragment
import com.google.android.material.chip.Chip
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity
import com.lanvilor.android.ui.eventsearch.EventSearchActivity
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale

/** Events: the calendar from More, its filters, the event details and the two searches. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Resetting before each test drops relations, failures queued by failNext and other server
     * changes left by earlier tests.
     */
    @Before
    fun freshServer() = TestApp.server.reset()

    /**
     * Returns the fragment in frameContainer, or null when none; the tests use it to check which
     * screen navigation landed on.
     */
    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(ViewIds.frameContainer)

    /** Lays the list out short and scrolls to its end, so the next page is asked for. */
    private var scrollInfo = ""

    /**
     * Robolectric gives the list no real size, so it is measured and laid out by hand at 1080 by
     * 100 pixels, about one row high; twenty scrolls of 200 pixels then move past every loaded
     * row.
     */
    private fun scrollToEnd(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100)
        repeat(20) { list.scrollBy(0, 200) }
        // scrollToPosition only asks for a new layout, so the list is measured and laid out again
        // to make the jump to the last row take effect.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100)
        // Offset, child count and first row height are kept for the failure message of the paging
        // assertion below.
        scrollInfo = "offset=${list.computeVerticalScrollOffset()} children=${list.childCount} h0=${list.getChildAt(0)?.height}"
        TestApp.settle(800)
    }

    /**
     * Reads the title of every event row through TestApp.rows, in list order.
     */
    private fun titles(main: MainActivity): List<String> =
        TestApp.rows(main.findViewById(ViewIds.eventsRecyclerView)).map { it.findViewById<TextView>(ViewIds.eventTitleTextView).text.toString() }

    /** Signs anna in, opens More and its Events row. */
    private fun openEvents(): MainActivity {
        val main = TestApp.openMain()
        TestApp.openTab(main, 4)
        TestApp.rows(main.findViewById(ViewIds.moreRecyclerView))
            .first { TestApp.visibleTexts(it).contains("Events") }.performClick()
        TestApp.settle(800)
        assertTrue(shown(main) is EventsFragment)
        return main
    }

    /**
     * Builds the label expected for a month offset from now: the US long month name, with the year
     * appended only when the shifted month falls in another year. For example, offset 1 in
     * December gives January followed by the next year's number.
     */
    private fun monthName(offset: Int): String {
        val c = Calendar.getInstance(Locale.US)
        c.add(Calendar.MONTH, offset)
        val name = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
        return if (c.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) "$name ${c.get(Calendar.YEAR)}" else name
    }

    @Test
    fun calendarListsEventsByDatePagesAndMarksEventDays() {
        TestApp.server.relate("anna", "company", 2, "vip")   // Borealis's VIP dinner is hers to see
        val main = openEvents()
        // From today on, soonest first, a page of three; the fourth comes with the next page.
        assertEquals(listOf("GreenGrid demo day", "Acme Energy annual meeting", "Northstar investor day"), titles(main))
        // A next page that fails is asked for again on the next scroll.
        TestApp.server.failNext("/api/events", 500)
        // The failing request is page 2; going back to position 0 and scrolling to the end again
        // crosses the end of the list a second time, so the retry is sent.
        scrollToEnd(main.findViewById(ViewIds.eventsRecyclerView))
        main.findViewById<RecyclerView>(ViewIds.eventsRecyclerView).scrollToPosition(0)
        scrollToEnd(main.findViewById(ViewIds.eventsRecyclerView))
        assertTrue(scrollInfo + TestApp.server.requestLog().toString(),
            TestApp.server.requestLog().any { it.startsWith("GET /api/events") && it.contains("page=2") })
        assertEquals(listOf("GreenGrid demo day", "Acme Energy annual meeting", "Northstar investor day", "Borealis VIP dinner"),
            titles(main))
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/events") && it.contains("page=2") })
        // The month label follows the calendar from month to month.
        val calendar = main.findViewById<MaterialCalendarView>(ViewIds.calendarView)
        val label = main.findViewById<TextView>(ViewIds.eventsFragmentMonthName)
        assertEquals(monthName(0), label.text.toString())
        calendar.goToNext()
        TestApp.settle()
        assertEquals(monthName(1), label.text.toString())
        // One step forward and then two back leaves the calendar one month before the current one,
        // hence offset -1.
        calendar.goToPrevious()
        calendar.goToPrevious()
        TestApp.settle()
        assertEquals(monthName(-1), label.text.toString())
    }

    private fun chip(main: MainActivity, id: Int): Chip = main.findViewById(id)

    /**
     * Yields null while the badge is hidden, so "no filters" is checked as null rather than as
     * some text.
     */
    private fun badge(main: MainActivity): String? =
        main.findViewById<TextView>(ViewIds.filtersCountTextViewEvents).let { if (it.isShown) it.text.toString() else null }

    @Test
    fun quickFiltersRefilterTheCalendarAndCountInTheBadge() {
        val main = openEvents()
        assertEquals(null, badge(main))
        // Tomorrow alone leaves one event, and the badge counts one filter.
        chip(main, R.id.chipTomorrow).performClick()
        TestApp.settle(1200)
        assertEquals(listOf("GreenGrid demo day"), titles(main))
        assertEquals("1", badge(main))
        // Adding Today raises the badge to 2, so the badge counts checked chips, not events.
        chip(main, R.id.chipToday).performClick()
        TestApp.settle(1200)
        assertEquals("2", badge(main))
        assertTrue(chip(main, R.id.chipToday).isChecked)
        // Unticking both day chips must bring back the full first page of three events.
        chip(main, R.id.chipToday).performClick()
        chip(main, R.id.chipTomorrow).performClick()
        TestApp.settle(1200)
        assertEquals(3, titles(main).size)
        chip(main, R.id.chipVip).performClick()
        chip(main, R.id.chipShareholder).performClick()
        TestApp.settle(1200)
        // After the two day chips are cleared, VIP and Shareholder are the only filters, so the
        // count is 2 again.
        assertEquals("2", badge(main))
        val last = TestApp.server.requestLog().last { it.startsWith("GET /api/events?") }
        assertTrue(last, last.contains("vip") && last.contains("shareholder"))
        // The location chip opens the location search; "more" the detailed filters of events.
        chip(main, R.id.chipLocation).performClick()
        // nextStartedActivity only reads the intent that was fired, without starting the activity,
        // so the test can go on to tap "more" on the same screen.
        assertEquals(EventLocationSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(ViewIds.moreFiltersEvents).performClick()
        val filters = TestApp.next<android.app.Activity>(main)
        assertTrue(filters is DetailedFiltersActivity)
    }

    @Test
    fun eventDetailsShowTheEventItsLatestAndAddItToTheCalendar() {
        val main = openEvents()
        TestApp.rows(main.findViewById(ViewIds.eventsRecyclerView))
            .first { it.findViewById<TextView>(ViewIds.eventTitleTextView).text.toString() == "Acme Energy annual meeting" }
            .findViewById<View>(ViewIds.eventCardView).performClick()
        TestApp.settle(800)
        val details = shown(main)
        assertTrue(details is EventDetailsFragment)
        val texts = TestApp.visibleTexts(details!!.requireView())
        assertTrue(texts.toString(), texts.contains("Acme Energy annual meeting"))
        assertTrue(texts.toString(), texts.any { it.trim() == "Annual general meeting." })
        assertTrue(texts.toString(), texts.any { it.contains("Energiestrasse 1") })
        // The latest events of the same company.
        val others = TestApp.rows(main.findViewById(ViewIds.otherEventsRecyclerView)).map { TestApp.visibleTexts(it) }
        // single() also asserts that exactly one other event of the same company is listed.
        assertTrue(others.toString(), others.single().contains("Acme Energy capital markets day"))
        // "+" hands the event to the device calendar's insert screen.
        main.findViewById<View>(ViewIds.eventAddButton).performClick()
        val insert = shadowOf(main).nextStartedActivity
        // The insert intent has to carry ACTION_INSERT, the calendar events content URI and the
        // event title as its TITLE extra.
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Acme Energy annual meeting", insert.getStringExtra(CalendarContract.Events.TITLE))
        // The issuer's name and its logo open the issuer.
        for (id in listOf(ViewIds.companyNameTextView, ViewIds.logoImageView)) {
            shown(main)!!.requireView().findViewById<View>(ViewIds.headerView).findViewById<View>(id).performClick()
            TestApp.settle(1000)
            assertTrue(shown(main) is CompanyDetailsFragment)
            assertEquals("Acme Energy AG", shown(main)!!.requireView().findViewById<TextView>(ViewIds.companyNameTextView).text.toString())
            main.onBackPressed()
            TestApp.settle(800)
        }
    }

    private fun typeInto(search: SearchView, text: String) {
        // With submit false the query is only typed, so the results are those the screen shows
        // while typing; the long settle lets the search finish before rows are read.
        search.setQuery(text, false)
        TestApp.settle(1500)
    }

    private fun openSearch(main: MainActivity): EventSearchActivity {
        main.findViewById<ImageView>(ViewIds.eventsSearchIcon).performClick()
        // The new activity is settled before it is returned, so its views are ready when the test
        // reads them.
        return TestApp.next<EventSearchActivity>(main)!!.also { TestApp.settle() }
    }

    @Test
    fun eventSearchOffersServerResultsAndSetsTheSearch() {
        val main = openEvents()
        var search = openSearch(main)
        typeInto(search.findViewById(ViewIds.searchViewToolbarEvents), "day")
        val results = TestApp.rows(search.findViewById(ViewIds.showingResultsForRecyclerView))
        // Sorting makes the check independent of the order the server returns.
        assertEquals(listOf("GreenGrid demo day", "Northstar investor day"),
            results.map { it.findViewById<TextView>(ViewIds.eventSearchResultTextView).text.toString() }.sorted())
        // "Show results for" takes the typed text.
        search.findViewById<TextView>(ViewIds.showResultsForTextView).performClick()
        assertTrue(search.isFinishing)
        TestApp.settle(1200)
        assertEquals(listOf("GreenGrid demo day", "Northstar investor day"), titles(main))
        assertTrue(main.findViewById<TextView>(ViewIds.resultsForTextView).isShown)
        assertEquals("Showing results for day", main.findViewById<TextView>(ViewIds.resultsForTextView).text.toString())
        // Choosing a result searches for it.
        search = openSearch(main)
        typeInto(search.findViewById(ViewIds.searchViewToolbarEvents), "northstar")
        // single() asserts that one result is listed; choosing it searches for the full event
        // title rather than the typed text.
        TestApp.rows(search.findViewById(ViewIds.showingResultsForRecyclerView)).single().performClick()
        assertTrue(search.isFinishing)
        TestApp.settle(1200)
        assertEquals(listOf("Northstar investor day"), titles(main))
        assertEquals("Showing results for Northstar investor day", main.findViewById<TextView>(ViewIds.resultsForTextView).text.toString())
    }

    private fun openLocationSearch(main: MainActivity): EventLocationSearchActivity {
        chip(main, R.id.chipLocation).performClick()
        return TestApp.next<EventLocationSearchActivity>(main)!!.also { TestApp.settle() }
    }

    private fun locations(search: EventLocationSearchActivity): List<String> =
        TestApp.rows(search.findViewById(ViewIds.locationsRecyclerView)).map { it.findViewById<TextView>(ViewIds.locationTextView).text.toString() }

    @Test
    fun locationSearchSuggestsSearchesAndSetsOrResetsTheLocation() {
        val main = openEvents()
        var search = openLocationSearch(main)
        // Before anything is typed, the suggested locations are listed in this order, not sorted,
        // under the "suggested" heading.
        assertEquals(listOf("Berlin", "Zurich", "Frankfurt"), locations(search))
        assertTrue(search.findViewById<TextView>(ViewIds.suggested).isShown)
        typeInto(search.findViewById(ViewIds.searchViewToolbarLocation), "fur")
        assertEquals(listOf("Frankfurt"), locations(search))
        // Choosing the one match closes the search, filters the calendar to one event and shows
        // the city in upper case on the checked chip.
        TestApp.rows(search.findViewById(ViewIds.locationsRecyclerView)).single().performClick()
        assertTrue(search.isFinishing)
        TestApp.settle(1200)
        assertEquals(listOf("Northstar investor day"), titles(main))
        assertTrue(chip(main, R.id.chipLocation).isChecked)
        assertEquals("FRANKFURT", chip(main, R.id.chipLocation).text.toString())
        // The location counts as one filter in the badge.
        assertEquals("1", badge(main))
        // Reset removes the location again.
        search = openLocationSearch(main)
        // Reset closes the search, unchecks the chip, restores its LOCATION text and brings back
        // the three events of the first page.
        search.findViewById<View>(ViewIds.resetAllButtonLocation).performClick()
        assertTrue(search.isFinishing)
        TestApp.settle(1200)
        assertFalse(chip(main, R.id.chipLocation).isChecked)
        assertEquals("LOCATION", chip(main, R.id.chipLocation).text.toString())
        assertEquals(3, titles(main).size)
    }
}
