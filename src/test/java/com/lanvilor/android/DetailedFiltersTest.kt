/*
 * Drives the detailed filters screen and its "See more" category list under Robolectric, against a
 * stub server, for the events calendar, the fund managers, the companies and the watchlist feed.
 * Each test opens the main activity and reaches a filters activity through TestApp.next. It then
 * ticks checkboxes or types into fields and presses Apply. Afterwards it checks the last matching
 * request in the server's request log and the rows the main screen then shows. The server is
 * started once for the class and reset before every test, so relations and data changed in one
 * test stay out of the next.
 */
package com.lanvilor.android

import android.view.View
import android.widget.CheckBox
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lanvilor.stub.StubServer
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 14: the detailed filters screens. */
@RunWith(RobolectricTestRunner::class)
class DetailedFiltersTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Runs before each test, so relations added with relate or data edited through reflection
     * start from the server's reset state.
     */
    @Before
    fun freshServer() = TestApp.server.reset()

    /**
     * Rows off screen have no views, so the list is scrolled until the row whose listItemText
     * reads name is bound; performClick toggles the box, so ticking the same name twice unticks
     * it.
     */
    private fun tick(list: RecyclerView, name: String) =
        TestApp.scrollTo(list, ViewIds.listItemText, name).findViewById<CheckBox>(ViewIds.checkbox).performClick()

    /** Taps "See more", the last entry of [filters]' list, and returns the list it opens. */
    private fun openLastSeeMore(filters: DetailedFiltersActivity): CategoryFiltersListActivity {
        // "See more" is found by position, as the adapter's last item, not by its text.
        val list = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so the
        // list is scrolled there and settled first; the !! then fails the test instead of clicking
        // nothing.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        TestApp.settle()
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick()
        return TestApp.next<CategoryFiltersListActivity>(filters)!!
    }

    @Test
    fun eventsDetailedFiltersTickApplyAndRefreshTheCalendar() {
        // The relation is added before openMain so that it is already on the server when the
        // events list is first loaded.
        TestApp.server.relate("anna", "company", 2, "vip")
        val main = TestApp.openMain()
        // Tab index 4 is More, where the Events row sits, the same path EventsTest's openEvents
        // takes.
        TestApp.openTab(main, 4)
        TestApp.rows(main.findViewById(ViewIds.moreRecyclerView)).first { "Events" in TestApp.visibleTexts(it) }.performClick()
        TestApp.settle(800)
        main.findViewById<View>(ViewIds.moreFiltersEvents).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        val list = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        assertTrue(TestApp.visibleTexts(filters).containsAll(listOf("Relations", "Publicities")))
        tick(list, "Shareholder")
        tick(list, "Public")
        // isFinishing is asserted right after the click and before any settle, so Apply has to
        // finish the activity at once.
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        assertTrue(filters.isFinishing)
        TestApp.settle(1200)
        // Earlier calendar loads also match this prefix, so only the last request carries the
        // ticked filters; passing last as the message shows the URL if the check fails.
        val last = TestApp.server.requestLog().last { it.startsWith("GET /api/events?") }
        assertTrue(last, last.contains("shareholder") && last.contains("public"))
        val titles = TestApp.rows(main.findViewById(ViewIds.eventsRecyclerView))
            .map { it.findViewById<TextView>(ViewIds.eventTitleTextView).text.toString() }
        assertEquals(listOf("Acme Energy annual meeting"), titles)
    }

    @Test
    fun fundsDetailedFiltersTakeRangesAndNarrowTheFundManagers() {
        // the server has no asset classes: that section is left out, the others show
        val db = StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }
        (db.get(TestApp.server) as JsonObject).add("fund_types", JsonArray())
        val main = TestApp.openMain()
        TestApp.openTab(main, 3)
        val managers = main.findViewById<RecyclerView>(ViewIds.fundManagersRecyclerView)
        main.findViewById<View>(ViewIds.moreFilters).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        val list = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        assertTrue(TestApp.visibleTexts(filters).containsAll(listOf("Relations", "Continents")))
        // Collects the texts of every row, not just the first screen, so section headings further
        // down are included.
        val sections = TestApp.rows(list, 12000).flatMap { TestApp.visibleTexts(it) }
        assertTrue(sections.containsAll(listOf("Currencies", "Fund Types", "Duration (Years)")))
        assertFalse("Asset Classes" in sections)
        // The first "From" is the management fee's: funds from 1.6 % keep Northstar and Harbor.
        TestApp.scrollToField(list, "From").setText("1.6")
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        TestApp.settle(1200)
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/funds-managers?") }.contains("management_fee_from=1.6"))
        // A lambda rather than a value, so each call reads the managers list again after the
        // latest Apply; sorting makes the check independent of the server's order.
        val names = { TestApp.rows(managers).map { TestApp.visibleTexts(it).first() }.sorted() }
        assertEquals(listOf("Harbor Asset Management", "Northstar Capital"), names())

        // Reopening the filters checks that the fee typed earlier is kept, so the second Apply
        // sends the fee and the currency together.
        main.findViewById<View>(ViewIds.moreFilters).performClick()
        val again = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        val options = again.findViewById<RecyclerView>(ViewIds.filtersListView)
        assertEquals("1.6", TestApp.scrollToField(options, "From").text.toString())
        tick(options, "US Dollar ($)")
        again.findViewById<View>(ViewIds.buttonApply).performClick()
        TestApp.settle(1200)
        // Both filters together narrow the two managers left after the fee to one.
        assertEquals(listOf("Harbor Asset Management"), names())
    }

    @Test
    fun seeMoreListsTheWholeCategoryToSearchTickResetAndApply() {
        val main = TestApp.openMain()
        TestApp.openTab(main, 1)
        main.findViewById<View>(ViewIds.moreFilters).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        // Countries, the last section, shows three of its five and then "See more".
        val category = openLastSeeMore(filters)
        assertEquals("Countries", category.findViewById<TextView>(ViewIds.toolbarTitle).text.toString())
        val countries = category.findViewById<RecyclerView>(ViewIds.filterList)
        fun shown() = TestApp.rows(countries).map { it.findViewById<TextView>(ViewIds.listItemText).text.toString() }
        // The full list has all five countries, in the server's order, where the section showed
        // three.
        assertEquals(listOf("Germany", "Switzerland", "Poland", "United States", "Japan"), shown())
        // The second argument, false, only sets the query and doesn't submit it; a lowercase "ja"
        // still matching one country shows the filter ignores case.
        category.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("ja", false)
        TestApp.settle()
        assertEquals(listOf("Japan"), shown())
        // A lambda, because reset and search rebind the rows, so the checkbox has to be looked up
        // again after each change.
        val japan = { TestApp.rows(countries).single().findViewById<CheckBox>(ViewIds.checkbox) }
        japan().performClick()
        // Reset all in the category list must untick the box that was just ticked.
        category.findViewById<View>(ViewIds.resetAllButton).performClick()
        TestApp.settle()
        assertFalse(japan().isChecked)
        japan().performClick()
        // This only closes the category list; the choice reaches the server through the detailed
        // filters' own Apply below.
        category.findViewById<View>(ViewIds.buttonApplySeeMore).performClick()
        assertTrue(category.isFinishing)

        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        TestApp.settle(1200)
        // The ticked country is sent as a country[] array parameter on the companies request, and
        // the list then shows a single company.
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/companies?") }.contains("country[]=5"))
        val names = TestApp.rows(main.findViewById(ViewIds.companiesRecyclerView))
            .map { it.findViewById<TextView>(ViewIds.companyNameTextView).text.toString() }
        assertEquals(listOf("Emerald Foods K.K."), names)
    }

    @Test
    fun watchlistDetailedFiltersTickApplyAndRefreshTheFeed() {
        val main = TestApp.openMain()
        // The main screen is settled before the watchlist filters button is tapped.
        TestApp.settle(800)
        main.findViewById<View>(ViewIds.moreFiltersWatchlist).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        val list = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        val feed = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.scrollTo(list, ViewIds.listItemText, "VIP").findViewById<CheckBox>(ViewIds.checkbox).performClick()
        // Reset all must clear the VIP tick made a line earlier; the settle lets the list rebind
        // before the checkbox is read.
        filters.findViewById<View>(ViewIds.resetAllButton).performClick()
        TestApp.settle()
        assertFalse(TestApp.scrollTo(list, ViewIds.listItemText, "VIP").findViewById<CheckBox>(ViewIds.checkbox).isChecked)
        TestApp.scrollTo(list, ViewIds.listItemText, "Images").findViewById<CheckBox>(ViewIds.checkbox).performClick()
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        assertTrue(filters.isFinishing)
        TestApp.settle(1000)
        // The ticked Images option has to appear as the attachments[] parameter that ends the
        // watchlist request.
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/watchlist") }.endsWith("&attachments[]=images"))
        // Each position is scrolled to and settled in turn, since only laid-out rows have visible
        // texts; this gathers the texts of the whole feed.
        val shown = (0 until feed.adapter!!.itemCount).flatMap { feed.scrollToPosition(it); TestApp.settle(30); TestApp.visibleTexts(feed) }
        assertTrue(shown.containsAll(listOf("Acme Energy raises its outlook", "Grid pilot in Freising")))
        assertFalse(shown.contains("Borealis opens an office in Berlin"))
        // The count confirms that the two expected items are the only ones in the filtered feed.
        assertEquals(2, feed.adapter!!.itemCount)

        // Publicities shows three of its four and "See more": its list ticks "Investor" for the feed.
        main.findViewById<View>(ViewIds.moreFiltersWatchlist).performClick()
        val again = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        // Reset comes first, so the Images tick from the first Apply is cleared and only Investor
        // filters the feed.
        again.findViewById<View>(ViewIds.resetAllButton).performClick()
        val publicities = openLastSeeMore(again)
        assertEquals("Publicities", publicities.findViewById<TextView>(ViewIds.toolbarTitle).text.toString())
        tick(publicities.findViewById(ViewIds.filterList), "Investor")
        publicities.findViewById<View>(ViewIds.buttonApplySeeMore).performClick()
        again.findViewById<View>(ViewIds.buttonApply).performClick()
        TestApp.settle(1000)
        // With only Investor ticked, the feed narrows to a single item.
        assertEquals(1, feed.adapter!!.itemCount)
        assertTrue(TestApp.visibleTexts(feed).contains("Equity Europe pays a dividend"))
    }
}
