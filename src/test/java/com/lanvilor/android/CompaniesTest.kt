/*
 * Robolectric tests of the companies list inside MainActivity and of the company details it shows,
 * run against a local HTTP test server. The tests read the server's request log and group records
 * to check what the app sent. The server starts once per class, but its state is reset only in
 * openCompanies, so every test must begin there or through openCompany. The list and detail
 * screens load asynchronously, so the tests mostly poll with TestApp.waitUntil and find rows by
 * their text with TestApp.scrollTo. Intents started by taps are read from the activity's shadow,
 * and each read removes the intent it returns.
 */
package com.lanvilor.android

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.appunite.appunitevideoplayer.PlayerActivity
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 8: the Companies tab (list, search, filters, following) and the company details screen. */
@RunWith(RobolectricTestRunner::class)
class CompaniesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    private fun openCompanies(): MainActivity {
        // Resetting here keeps follows made by one test from changing what another test expects.
        TestApp.server.reset()
        val main = TestApp.openMain()
        // Switches Main to tab index 1 before the list is read.
        TestApp.openTab(main, 1)
        return main
    }

    private fun names(list: RecyclerView): List<String> {
        // Lets queued work run first. Only rows currently laid out are read, not every item the
        // adapter holds.
        TestApp.settle(50)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(ViewIds.companyNameTextView).text.toString() }
    }

    /**
     * Scrolls until a row whose company name matches is laid out, then returns that row.
     */
    private fun row(list: RecyclerView, name: String): View = TestApp.scrollTo(list, ViewIds.companyNameTextView, name)

    /** Ticks the checkbox of the detailed filters row titled [title]. */
    private fun checkFilter(list: RecyclerView, title: String) {
        // A missing adapter counts as zero items, so this waits until the filter rows exist before
        // scrolling to one.
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        TestApp.scrollTo(list, ViewIds.listItemText, title).findViewById<View>(ViewIds.checkbox).performClick()
    }

    @Test
    fun companiesListPagesSearchesFiltersFollowsAndOpensACompany() {
        val main = openCompanies()
        val list = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        // Waits for the first page to arrive.
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // the next page comes when the list is scrolled to its end
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Scrolling to the last item makes the list fetch the next page. The count grows to 5, and
        // the log then holds the page=2 request.
        TestApp.waitUntil { list.adapter!!.itemCount == 5 }
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/companies?page=2") })

        // search
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("borealis", false)
        // setQuery without submitting is enough for the list to reload, and an empty query brings
        // the full list back.
        TestApp.waitUntil { names(list) == listOf("Borealis Tech") }
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("", false)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // quick filter chip and its badge
        main.findViewById<Chip>(ViewIds.chipFollower).performClick()
        // Names are sorted so that their order does not matter; the follower chip leaves only
        // followed companies.
        TestApp.waitUntil { names(list).sorted() == listOf("Acme Energy AG", "Borealis Tech") }
        val badge = main.findViewById<TextView>(ViewIds.notifCountTextView)
        assertTrue(badge.isShown)
        // The badge shows the number of active filters, here 1.
        assertEquals("1", badge.text.toString())

        // unfollow on a row
        row(list, "Borealis Tech").findViewById<ToggleButton>(ViewIds.followCompanyButton).performClick()
        // Unfollowing is checked on the server's group record for the user and company, not only
        // on the button.
        TestApp.waitUntil { "follower" !in TestApp.server.userGroup("anna", "company", 2) }
        main.findViewById<Chip>(ViewIds.chipFollower).performClick()
        // A second chip tap removes the filter, so the badge hides and the full list returns.
        TestApp.waitUntil { !badge.isShown && list.adapter!!.itemCount >= 3 }

        // follow on a row
        val row = row(list, "Borealis Tech")
        // After the unfollow, the row's toggle must show unchecked before it is tapped again.
        assertFalse(row.findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked)
        row.findViewById<ToggleButton>(ViewIds.followCompanyButton).performClick()
        TestApp.waitUntil { "follower" in TestApp.server.userGroup("anna", "company", 2) }
        // The row is looked up again on each poll, because a rebound row would leave a saved view
        // out of date.
        TestApp.waitUntil { row(list, "Borealis Tech").findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked }

        // more filters opens the detailed filters screen; two industries there offer following all
        main.findViewById<View>(ViewIds.moreFilters).performClick()
        // The detailed filters screen is a separate activity, taken from Main's started intents.
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        val filterList = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        checkFilter(filterList, "Energy")
        checkFilter(filterList, "Technology")
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        // Apply finishes the filters screen. The list then shows only companies matching the two
        // checked values, and the badge reads 2.
        assertTrue(filters.isFinishing)
        TestApp.waitUntil { list.adapter!!.itemCount == 3 && names(list).none { it.startsWith("Emerald") } }
        assertEquals("2", badge.text.toString())
        val followAll = main.findViewById<View>(ViewIds.followAllButton)
        // The follow-all button appears only once the results have loaded. Tapping it follows them
        // on the server and hides the button.
        TestApp.waitUntil { followAll.isShown }
        followAll.performClick()
        TestApp.waitUntil { "follower" in TestApp.server.userGroup("anna", "company", 4) && !followAll.isShown }

        // a row tap opens the company
        row(list, "Acme Energy AG").performClick()
        // Details open inside Main rather than as a new activity. The toolbar text view may be
        // absent until then, hence the safe call.
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == "Acme Energy AG" }
    }

    private fun openCompany(name: String): MainActivity {
        val main = openCompanies()
        val list = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }
        row(list, name).performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == name }
        return main
    }

    /** Lets Android resolve [action] on [scheme] to a stand-in activity of [pkg], as an installed app would. */
    private fun installHandler(pkg: String, action: String, scheme: String) {
        // The fake component's filter carries CATEGORY_DEFAULT, because implicit intents sent
        // through startActivity only match filters in that category.
        val component = ComponentName(pkg, "$pkg.Handler")
        shadowOf(TestApp.app.packageManager).addActivityIfNotPresent(component)
        shadowOf(TestApp.app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(action).apply { addDataScheme(scheme); addCategory(Intent.CATEGORY_DEFAULT) })
    }

    private fun selectTab(main: MainActivity, title: String) {
        val tabs = main.findViewById<TabLayout>(ViewIds.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        TestApp.settle()
    }

    @Test
    fun companyDetailsShowHeaderFollowToggleAndAboutTab() {
        // Handlers are registered before the details open, so the address and email intents
        // resolve as they would on a device with such apps installed.
        installHandler("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo")
        installHandler("com.example.mail", Intent.ACTION_SENDTO, "mailto")
        val main = openCompany("Acme Energy AG")
        val shadow = shadowOf(main)

        // header
        assertEquals("Acme Energy AG", main.findViewById<TextView>(ViewIds.companyNameTextView).text.toString())
        assertEquals("Energy", main.findViewById<TextView>(ViewIds.companyServicesTextView).text.toString())
        // Images arrive asynchronously, so the test waits for a drawable instead of checking once.
        TestApp.waitUntil { main.findViewById<ImageView>(ViewIds.companyLogoImageView).drawable != null }
        TestApp.waitUntil { main.findViewById<ImageView>(ViewIds.notificationCompanyImageView).drawable != null }
        assertEquals(listOf("About", "Our Team", "News", "Events", "Gallery", "Historical Data", "Charts"), TestApp.tabTitles(main.window.decorView))

        // follow toggle
        val follow = main.findViewById<ToggleButton>(ViewIds.followCompanyButton)
        // The user follows this company at the start. Each toggle is awaited both on the server
        // and on the button, which must be shown again.
        assertTrue(follow.isChecked)
        follow.performClick()
        TestApp.waitUntil { "follower" !in TestApp.server.userGroup("anna", "company", 1) && follow.isShown && !follow.isChecked }
        follow.performClick()
        TestApp.waitUntil { "follower" in TestApp.server.userGroup("anna", "company", 1) && follow.isShown && follow.isChecked }

        // About: contact rows, description, share prices, attachments, links, video
        selectTab(main, "About")
        val texts = TestApp.visibleTexts(main.findViewById<View>(ViewIds.contentTextView).rootView)
        assertTrue(texts.any { it.contains("Acme Energy builds and runs wind and solar parks.") })
        main.findViewById<View>(ViewIds.addressIconTextView).performClick()
        // The address tap opens a geo URI whose query is the URL-encoded address.
        assertEquals("geo:0,0?q=Energiestrasse%201%2C%2010115%20Berlin", shadow.nextStartedActivity.data.toString())
        main.findViewById<View>(ViewIds.phoneIconTextView).performClick()
        assertEquals("tel:+49 30 1234567", shadow.nextStartedActivity.data.toString())
        main.findViewById<View>(ViewIds.emailIconTextView).performClick()
        // The email tap sends a single recipient in EXTRA_EMAIL rather than in the intent's data
        // URI.
        assertEquals("ir@acme-energy.example", shadow.nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        main.findViewById<View>(ViewIds.websiteIconTextView).performClick()
        assertEquals("https://acme-energy.example", shadow.nextStartedActivity.data.toString())

        TestApp.scrollTo(main.findViewById(ViewIds.attachmentsRecyclerView), ViewIds.linkTextView, "Company profile.pdf").performClick()
        // The attachment URL is checked only by its ending, since it begins with the server's
        // address.
        assertTrue(shadow.nextStartedActivity.data.toString().endsWith("/files/acme-profile.pdf"))
        TestApp.scrollTo(main.findViewById(ViewIds.linksRecyclerView), ViewIds.linkTextView, "Investor relations").performClick()
        assertEquals("https://acme-energy.example/ir", shadow.nextStartedActivity.data.toString())
        main.findViewById<View>(ViewIds.contentVideo).performClick()
        // The video tap opens the player library's activity, matched by class name.
        assertEquals(PlayerActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        // the share prices: the default one here, all of them on their own screen
        val prices = main.findViewById<RecyclerView>(ViewIds.sharePricesRecyclerView)
        // The details show only the first price row. See more replaces the list with a new view
        // under the same id that holds both prices, so that view is looked up again.
        assertEquals("EUR 42.10", prices.getChildAt(0).findViewById<TextView>(ViewIds.sharePriceTextView).text.toString())
        main.findViewById<View>(ViewIds.seeMoreButton).performClick()
        TestApp.settle()
        val all = main.findViewById<RecyclerView>(ViewIds.sharePricesRecyclerView)
        assertEquals(2, all.adapter!!.itemCount)
        assertTrue(TestApp.visibleTexts(main).containsAll(listOf("Exchange: XETRA", "Exchange: NYSE")))
    }

    @Test
    fun companyDetailsTabsChartsNewsEventsTeamGalleryDocuments() {
        // Only the mail handler is needed here, for the employee's email tap.
        installHandler("com.example.mail", Intent.ACTION_SENDTO, "mailto")
        val main = openCompany("Acme Energy AG")
        val shadow = shadowOf(main)

        // Charts: one chart per symbol, holding the points of the chosen period
        selectTab(main, "Charts")
        val charts = main.findViewById<RecyclerView>(ViewIds.chartsRecyclerView)
        TestApp.waitUntil { charts.adapter?.itemCount == 2 }
        // Counts the entries of the second data set in the chart of the row labelled with the
        // given symbol.
        fun points(symbol: String): Int = TestApp.scrollTo(charts, ViewIds.chartClosingPricesOfValue, symbol)
            .findViewById<LineChart>(ViewIds.companiesDetailsChart).data.getDataSetByIndex(1).entryCount
        assertEquals(4, points("ACE"))
        assertEquals(30, points("ACEY"))
        // The week and year chips change the second symbol's count, so each period reloads the
        // chart data.
        main.findViewById<View>(ViewIds.chipWeek).performClick()
        TestApp.settle()
        assertEquals(7, points("ACEY"))
        main.findViewById<View>(ViewIds.chipYear).performClick()
        TestApp.settle()
        assertEquals(40, points("ACEY"))

        // News and Events
        selectTab(main, "News")
        val news = main.findViewById<RecyclerView>(ViewIds.newsRecyclerView)
        // Each list tab loads its own data, which is awaited before its texts are checked.
        TestApp.waitUntil { news.adapter?.itemCount == 2 }
        assertTrue(TestApp.visibleTexts(news).containsAll(listOf("Acme Energy raises its outlook", "Letter to our shareholders")))
        selectTab(main, "Events")
        val events = main.findViewById<RecyclerView>(ViewIds.eventsRecyclerView)
        TestApp.waitUntil { events.adapter?.itemCount == 2 }
        assertTrue(TestApp.visibleTexts(events).contains("Acme Energy annual meeting"))

        // Team: groups, "see all" of a group, an employee's details with dial and e-mail
        selectTab(main, "Our Team")
        val team = main.findViewById<RecyclerView>(ViewIds.employeesRecyclerView)
        TestApp.waitUntil { TestApp.visibleTexts(team).contains("Management board") }
        assertTrue(TestApp.visibleTexts(team).containsAll(listOf("Eva Engel", "Ivo Igel")))
        // The grouped team view shows only part of a group; this member appears only in the
        // group's full list.
        assertFalse(TestApp.visibleTexts(team).contains("Jana Jung"))
        // scrollToText reads the footer button's text, which scrollTo then uses to find the button
        // and tap it, opening the group's full list.
        TestApp.scrollTo(team, ViewIds.footerButton, TestApp.scrollToText(team, ViewIds.footerButton)).performClick()
        TestApp.settle()
        val all = main.findViewById<RecyclerView>(ViewIds.sectionAllEmployeesRecyclerView)
        assertEquals(5, all.adapter!!.itemCount)
        TestApp.scrollTo(all, ViewIds.employeeNameTextView, "Jana Jung").performClick()
        TestApp.settle()
        assertEquals("Chief legal officer", main.findViewById<TextView>(ViewIds.employeePositionTextView).text.toString())
        main.findViewById<View>(ViewIds.phoneIconTextView).performClick()
        assertEquals("tel:+49 30 1234505", shadow.nextStartedActivity.data.toString())
        main.findViewById<View>(ViewIds.emailIconTextView).performClick()
        assertEquals("jana@acme-energy.example", shadow.nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Two back presses leave the employee details and then the full group list, returning to
        // the tabs.
        main.onBackPressed()
        main.onBackPressed()
        TestApp.settle()

        // Gallery: albums, an album's photos, a photo opens the swipe gallery
        selectTab(main, "Gallery")
        val albums = main.findViewById<RecyclerView>(ViewIds.galleryAlbumsRecyclerView)
        TestApp.waitUntil { albums.adapter?.itemCount == 2 }
        TestApp.scrollTo(albums, ViewIds.galleryAlbumName, "Wind parks").performClick()
        TestApp.settle()
        assertEquals("Wind parks", main.findViewById<TextView>(ViewIds.albumName).text.toString())
        val photos = main.findViewById<RecyclerView>(ViewIds.galleryAlbumRecyclerView)
        assertEquals(2, photos.adapter!!.itemCount)
        // Tapping a photo starts the swipe gallery activity.
        photos.getChildAt(1).performClick()
        assertEquals(SwipeGalleryActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        main.onBackPressed()
        TestApp.settle()

        // Documents: sections, a section's paged list, a document opens
        selectTab(main, "Historical Data")
        val documents = main.findViewById<RecyclerView>(ViewIds.historicalDataRecyclerView)
        TestApp.waitUntil { TestApp.visibleTexts(documents).contains("Annual reports") }
        TestApp.scrollTo(documents, ViewIds.historicalDataName, "Annual report 2023").performClick()
        assertTrue(shadow.nextStartedActivity.data.toString().endsWith("/files/ar2023.pdf"))
        // The section footer opens a paged list; scrolling to its end loads the rest, four
        // documents in all.
        TestApp.scrollTo(documents, ViewIds.footerButton, TestApp.scrollToText(documents, ViewIds.footerButton)).performClick()
        TestApp.settle()
        val section = main.findViewById<RecyclerView>(ViewIds.historicalDataOfGivenTypeRecyclerView)
        TestApp.waitUntil { section.adapter?.itemCount ?: 0 >= 3 }
        section.scrollToPosition(section.adapter!!.itemCount - 1)
        TestApp.waitUntil { section.adapter!!.itemCount == 4 }
        TestApp.scrollTo(section, ViewIds.historicalDataName, "Annual report 2020").performClick()
        assertTrue(shadow.nextStartedActivity.data.toString().endsWith("/files/ar2020.pdf"))
    }


    @Test
    fun listRulesEmptySearchOneFilterFailedFollowAndMissingCompany() {
        val main = openCompanies()
        val list = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // a search without results shows the empty view
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("nothing like this", false)
        // A search without matches shows the empty view with zero items, and clearing the search
        // hides that view again.
        TestApp.waitUntil { main.findViewById<View>(ViewIds.noCompaniesView).isShown }
        assertEquals(0, list.adapter!!.itemCount)
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("", false)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 && !main.findViewById<View>(ViewIds.noCompaniesView).isShown }

        // one filter value does not offer following all, even with unfollowed results
        main.findViewById<Chip>(ViewIds.chipMost).performClick()
        // The chip's request must be the last one in the log. The settle after it lets the screen
        // apply the reply before the button is checked.
        TestApp.waitUntil { TestApp.server.requestLog().last().contains("sort_by=most_viewed") }
        TestApp.settle()
        assertFalse(main.findViewById<View>(ViewIds.followAllButton).isShown)

        // a follow the server refuses leaves the row unfollowed, its button back in place
        TestApp.server.failNext("/api/companies/3/follow", 500)
        row(list, "Cobalt Health Inc.").findViewById<ToggleButton>(ViewIds.followCompanyButton).performClick()
        // Waits for the button to show again, then the row must be back to unchecked and the
        // server must hold no follower entry.
        TestApp.waitUntil { row(list, "Cobalt Health Inc.").findViewById<ToggleButton>(ViewIds.followCompanyButton).isShown }
        assertFalse(row(list, "Cobalt Health Inc.").findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked)
        assertFalse("follower" in TestApp.server.userGroup("anna", "company", 3))

        // a company the server no longer has shows the not-found view
        TestApp.server.failNext("/api/companies/4", 404)
        row(list, "Delta Logistics S.A.").performClick()
        TestApp.waitUntil { main.findViewById<View>(ViewIds.notFoundView)?.isShown == true }
    }

}
