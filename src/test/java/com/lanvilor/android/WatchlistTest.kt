/*
 * Drives the Watchlist tab of MainActivity end to end under Robolectric, against the server
 * TestApp starts once per class. Each test resets that server and signs a user in through the
 * launcher chain. It waits until the feed adapter holds at least three tiles, then acts on the
 * screen by scrolling, tapping chips, searching, delivering pushes, tapping tiles and following
 * companies. It checks both the views and the server's request log. The private helpers read the
 * tile titles laid out now, walk the whole feed so it pages, and return to the feed after a
 * details screen. Fixed counts such as 14 tiles or a request for page 5 hold only for the data the
 * server serves after reset.
 */
package com.lanvilor.android

import android.content.Intent
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.google.android.material.chip.Chip
import android.provider.CalendarContract
import app.client.core.wellerio.about.WelleRioAboutFragment
import app.companydetails.CompanyDetailsFragment
import app.di.issuer.ProjectDetailsFragment
import app.di.watchlist.WatchlistFragment
import app.event.view.EventDetailsFragment
import app.fund.about.FundDetailsFragment
import app.news.detail.NewsDetailsFragment
import app.startup.detail.StartupDetailsFragment
import com.appunite.appunitevideoplayer.PlayerActivity
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Issue 11: the Watchlist tab. */
@RunWith(RobolectricTestRunner::class)
class WatchlistTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Resetting first keeps follows, queued failures and pushes from an earlier test out of this
     * one. The returned MainActivity already shows the Watchlist tab, which the tests read
     * straight away and reselect as tab 0.
     */
    private fun openWatchlist(user: String = "anna"): MainActivity {
        TestApp.server.reset()
        val main = TestApp.openMain(user)
        TestApp.settle()
        return main
    }

    /**
     * The short settle lets the last scroll lay out its rows. Each row must hold one of the three
     * title views, tried in the order news, event, project. A row with none of them makes first()
     * throw, so any new tile kind must reuse one of these ids.
     */
    private fun titles(list: RecyclerView): List<String> {
        TestApp.settle(50)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(ViewIds.newsTitleTextView, ViewIds.eventTitleTextView, ViewIds.projectTitleTextView)
                .mapNotNull { row.findViewById<TextView>(it) }.first().text.toString()
        }
    }

    /** The titles of every tile of the feed, scrolling through it (and so paging it) from the top. */
    private fun allTitles(list: RecyclerView): List<String> {
        // The set keeps titles in first-seen order and drops the repeats of rows laid out again
        // after each one-step scroll. Tiles sharing a title collapse into one entry, so the size
        // counts distinct titles.
        val seen = LinkedHashSet<String>()
        var position = 0
        // itemCount is read on every pass, so the loop grows as later pages arrive.
        while (position < list.adapter!!.itemCount) {
            list.scrollToPosition(position++)
            seen.addAll(titles(list))
            // On reaching the last loaded position, a full settle gives the next page time to
            // arrive and raise itemCount. If no page comes, the loop condition fails and the walk
            // ends.
            if (position == list.adapter!!.itemCount) TestApp.settle()
        }
        // Returning to the top leaves the list where the following checks expect it.
        list.scrollToPosition(0)
        return seen.toList()
    }

    @Test
    fun feedShowsTilesPagesRefreshesSearchesAndShowsEmptyView() {
        val main = openWatchlist()
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        // This parses as (itemCount ?: 0) >= 3, because elvis binds tighter than comparison. A
        // null adapter counts as zero and keeps the wait polling.
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 >= 3 }

        // news, event and project tiles, all pages of them
        val all = allTitles(list)
        // Matching the distinct-title count to the adapter count shows every loaded tile was seen
        // and that no two share a title.
        assertEquals(14, all.size)
        assertEquals(14, list.adapter!!.itemCount)
        assertTrue(all.containsAll(listOf("Acme Energy raises its outlook", "Acme Energy annual meeting", "Grid pilot in Freising", "Equity Europe pays a dividend")))
        // This tile only appears once the VIP quick filter is on, as the second test shows.
        assertFalse(all.contains("Borealis VIP dinner"))
        // The prefix match proves the walk paged at least as far as the fifth page.
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/watchlist?page=5") })

        // pull to refresh loads the first page again
        val before = TestApp.server.requestLog().size
        // Only requests logged after `before` count, so the initial loads cannot satisfy the wait.
        // The reload query carries a search parameter even when the search is empty.
        TestApp.pullToRefresh(main.findViewById(ViewIds.pullToRefreshLayoutWatchlist))
        TestApp.waitUntil { TestApp.server.requestLog().drop(before).any { it.startsWith("GET /api/watchlist?search=") } }
        // The spinner must clear once the reload answers. Without this wait, the search below
        // would race the refresh.
        TestApp.waitUntil { !main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(ViewIds.pullToRefreshLayoutWatchlist).isRefreshing }

        // search
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("dividend", false)
        // setQuery with submit false relies on the screen reacting to text changes alone.
        TestApp.waitUntil { list.adapter!!.itemCount == 1 && titles(list) == listOf("Equity Europe pays a dividend") }
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("no such words", false)
        // An empty search result shows the no-publications view. The user with no follows below
        // gets the separate empty view, and the two are checked not to show together.
        TestApp.waitUntil { main.findViewById<View>(ViewIds.noPublicationsView).isShown }
        assertEquals(0, list.adapter!!.itemCount)

        // a user who follows nothing gets the empty view
        val empty = openWatchlist("carl")
        // Opening as a second user starts a fresh MainActivity. The earlier activity is left as it
        // is.
        TestApp.waitUntil { empty.findViewById<View>(ViewIds.emptyView).isShown }
        assertFalse(empty.findViewById<View>(ViewIds.noPublicationsView).isShown)
    }

    /**
     * The badge counts the quick filters that are on, not the tiles. With one chip on it reads 1,
     * with investor and shareholder on it reads 2, and adding VIP makes 3.
     */
    @Test
    fun quickFiltersNarrowTheFeedCountInTheBadgeAndMoreFiltersOpensTheDetailedScreen() {
        val main = openWatchlist()
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 >= 3 }
        val badge = main.findViewById<TextView>(ViewIds.notifCountTextViewWatchlist)
        assertFalse(badge.isShown)

        // A chip click toggles it, so the second click on the same chip turns that filter off
        // again.
        main.findViewById<Chip>(ViewIds.chipAdHoc).performClick()
        TestApp.waitUntil { titles(list) == listOf("Acme Energy raises its outlook") && list.adapter!!.itemCount == 1 }
        assertEquals("1", badge.text.toString())
        main.findViewById<Chip>(ViewIds.chipAdHoc).performClick()
        main.findViewById<Chip>(ViewIds.chipInvestor).performClick()
        // allTitles inside the wait scrolls the whole feed on each poll, so a later page cannot be
        // missed.
        TestApp.waitUntil { list.adapter!!.itemCount == 2 && allTitles(list).toSet() == setOf("Equity Europe pays a dividend", "Equity Europe webinar") }
        main.findViewById<Chip>(ViewIds.chipShareholder).performClick()
        TestApp.waitUntil { allTitles(list).containsAll(listOf("Equity Europe webinar", "Letter to our shareholders")) }
        assertEquals("2", badge.text.toString())
        main.findViewById<Chip>(ViewIds.chipVip).performClick()
        TestApp.waitUntil { allTitles(list).contains("Borealis VIP dinner") == false && badge.text.toString() == "3" }
        // The last feed request must carry the VIP filter, checked in the query rather than only
        // on screen.
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/watchlist") }.contains("vip"))

        main.findViewById<View>(ViewIds.moreFiltersWatchlist).performClick()
        // next starts the activity that the click asked for. The !! fails the test when no
        // activity was requested.
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.waitUntil { filters.findViewById<RecyclerView>(ViewIds.filtersListView).adapter?.itemCount ?: 0 > 0 }
        assertTrue(TestApp.visibleTexts(filters).isNotEmpty())
    }

    /**
     * The banner counts only news and event pushes that arrive while the feed is unfiltered.
     * Tapping the tab that is already open undoes whichever narrowing, filter or search, is on.
     */
    @Test
    fun pushesRaiseTheBannerItsTapReloadsAndASecondTabTapResetsFiltersOrSearch() {
        val main = openWatchlist()
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 >= 3 }
        val banner = main.findViewById<View>(ViewIds.newPublicationsLayout)
        assertFalse(banner.isShown)

        // two news pushes raise the banner
        TestApp.server.notifyUser("anna", "News", "Borealis opens an office", "news", 3)
        // Each push must be delivered before the next is sent, since only the latest push for the
        // user's token is handed to the push service.
        TestApp.deliverLatestPush("anna")
        TestApp.server.notifyUser("anna", "News", "Acme raises its outlook", "news", 1)
        TestApp.deliverLatestPush("anna")
        TestApp.waitUntil { banner.isShown }
        assertEquals("2 new publications", main.findViewById<TextView>(ViewIds.newPublicationsText).text.toString())

        // tapping it goes to the top and reloads
        list.scrollToPosition(2)
        TestApp.settle()
        val before = TestApp.server.requestLog().size
        banner.performClick()
        TestApp.waitUntil { TestApp.server.requestLog().drop(before).any { it.startsWith("GET /api/watchlist?search=") } }
        assertFalse(banner.isShown)
        assertEquals(0, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())

        // with a filter on, a new publication and a second tap on the tab reset the filters
        main.findViewById<Chip>(ViewIds.chipVip).performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.notifCountTextViewWatchlist).isShown }
        TestApp.server.notifyUser("anna", "Event", "Acme annual meeting", "event", 1)
        TestApp.deliverLatestPush("anna")
        // Tab 0 is the one already open, so this counts as a second tap. The wait expects the
        // badge hidden and the unfiltered feed back.
        TestApp.openTab(main, 0)
        TestApp.waitUntil { !main.findViewById<TextView>(ViewIds.notifCountTextViewWatchlist).isShown && list.adapter!!.itemCount >= 3 }
        assertFalse(main.findViewById<Chip>(ViewIds.chipVip).isChecked)

        // with a search on, it clears the search
        val search = main.findViewById<SearchView>(ViewIds.searchViewToolbar)
        // A search is active when the push arrives, so the second tap must clear the query instead
        // of the filters.
        search.setQuery("dividend", false)
        TestApp.waitUntil { list.adapter!!.itemCount == 1 }
        TestApp.server.notifyUser("anna", "News", "Dividend", "news", 5)
        TestApp.deliverLatestPush("anna")
        TestApp.openTab(main, 0)
        TestApp.waitUntil { search.query.isEmpty() && list.adapter!!.itemCount >= 3 }
    }


    /** The feed's tile whose view [textId] shows [title], with the feed (re)loaded first. */
    private fun tile(main: MainActivity, textId: Int, title: String): View {
        // The list is looked up on each call rather than kept. The safe calls let the wait keep
        // polling while no list is attached.
        TestApp.waitUntil { main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)?.adapter?.itemCount ?: 0 >= 3 }
        return TestApp.scrollTo(main.findViewById(ViewIds.watchListRecyclerView), textId, title)
    }

    /**
     * The !! fails the test when the container holds no fragment.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frameContainer)!!

    /**
     * Asserting the return to WatchlistFragment makes every later tile lookup start from the feed.
     */
    private fun back(main: MainActivity) {
        main.onBackPressed()
        TestApp.settle()
        assertTrue(shown(main) is WatchlistFragment)
    }

    @Test
    fun tilesOpenTheirDetailsIssuersShareAddToCalendarAndPlayVideo() {
        val main = openWatchlist()
        val shadow = shadowOf(main)

        // a tile opens its news, event or project
        tile(main, ViewIds.newsTitleTextView, "Acme Energy raises its outlook").performClick()
        TestApp.settle()
        assertTrue(shown(main) is NewsDetailsFragment)
        TestApp.waitUntil { TestApp.visibleTexts(main).contains("Acme Energy raises its outlook") }
        back(main)
        tile(main, ViewIds.eventTitleTextView, "Acme Energy annual meeting").performClick()
        TestApp.settle()
        assertTrue(shown(main) is EventDetailsFragment)
        TestApp.waitUntil { TestApp.visibleTexts(main).contains("Acme Energy annual meeting") }
        back(main)
        tile(main, ViewIds.projectTitleTextView, "Grid pilot in Freising").performClick()
        TestApp.settle()
        assertTrue(shown(main) is ProjectDetailsFragment)
        TestApp.waitUntil { TestApp.visibleTexts(main).contains("Grid pilot in Freising") }
        back(main)

        // the issuer's name or logo opens the company, fund, fund manager or startup
        tile(main, ViewIds.newsTitleTextView, "Borealis opens an office in Berlin").findViewById<View>(ViewIds.companyNameTextView).performClick()
        // The toolbar text changes only after the company loads, so this waits on it rather than
        // on a fixed settle.
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == "Borealis Tech" }
        assertTrue(shown(main) is CompanyDetailsFragment)
        back(main)
        tile(main, ViewIds.newsTitleTextView, "Equity Europe pays a dividend").findViewById<View>(ViewIds.logoImageView).performClick()
        TestApp.settle()
        assertTrue(shown(main) is FundDetailsFragment)
        back(main)
        tile(main, ViewIds.newsTitleTextView, "Northstar quarterly comment").findViewById<View>(ViewIds.companyNameTextView).performClick()
        TestApp.settle()
        assertTrue(shown(main) is WelleRioAboutFragment)
        back(main)
        tile(main, ViewIds.eventTitleTextView, "GreenGrid demo day").findViewById<View>(ViewIds.logoImageView).performClick()
        TestApp.settle()
        assertTrue(shown(main) is StartupDetailsFragment)
        back(main)

        // share opens the system chooser
        tile(main, ViewIds.newsTitleTextView, "Acme Energy raises its outlook").findViewById<View>(ViewIds.shareIconImageButton).performClick()
        // nextStartedActivity consumes the recorded intent, so each check below reads only what
        // its own click started.
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("news"))

        // an event tile adds the event to the calendar
        tile(main, ViewIds.eventTitleTextView, "Acme Energy annual meeting").findViewById<View>(ViewIds.eventAddButton).performClick()
        val calendar = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Acme Energy annual meeting", calendar.getStringExtra(CalendarContract.Events.TITLE))

        // a video plays
        tile(main, ViewIds.newsTitleTextView, "GreenGrid wins a pilot town").findViewById<View>(ViewIds.playerView).performClick()
        assertEquals(PlayerActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }


    @Test
    fun aFollowOnAnotherListRefreshesTheFeed() {
        val main = openWatchlist()
        TestApp.waitUntil { main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView).adapter?.itemCount ?: 0 >= 3 }
        // Tab 1 holds the companies list. The watchlist fragment behind it must still react to
        // follow changes made there.
        TestApp.openTab(main, 1)
        val companies = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        TestApp.waitUntil { companies.adapter?.itemCount ?: 0 >= 3 }

        // unfollowing a company on the Companies list reloads the feed behind it
        val log = TestApp.server.requestLog().size
        // Clicking the follow button of a company that is already followed sends an unfollow, seen
        // as the POST in the log.
        TestApp.scrollTo(companies, ViewIds.companyNameTextView, "Borealis Tech").findViewById<View>(ViewIds.followCompanyButton).performClick()
        TestApp.waitUntil {
            val after = TestApp.server.requestLog().drop(log)
            // Ordering matters here: a feed request counts only when it is logged after the
            // unfollow POST, so a reload that came earlier cannot pass.
            val unfollow = after.indexOfFirst { it.startsWith("POST /api/companies/2/unfollow") }
            unfollow >= 0 && after.drop(unfollow).any { it.startsWith("GET /api/watchlist?search=") }
        }

        // and so does following one on its details screen
        TestApp.scrollTo(companies, ViewIds.companyNameTextView, "Borealis Tech").performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == "Borealis Tech" }
        val log2 = TestApp.server.requestLog().size
        main.findViewById<View>(ViewIds.followCompanyButton).performClick()
        TestApp.waitUntil {
            val after = TestApp.server.requestLog().drop(log2)
            val follow = after.indexOfFirst { it.startsWith("POST /api/companies/2/follow") }
            follow >= 0 && after.drop(follow).any { it.startsWith("GET /api/watchlist?search=") }
        }
    }


    @Test
    fun bannerAndErrorRulesFilteredPushesManyPushesAndAFailedLoad() {
        val main = openWatchlist()
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 >= 3 }
        val banner = main.findViewById<View>(ViewIds.newPublicationsLayout)

        // while a filter narrows the feed, pushes do not raise the banner
        main.findViewById<Chip>(ViewIds.chipShareholder).performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.notifCountTextViewWatchlist).isShown }
        TestApp.server.notifyUser("anna", "News", "one", "news", 1)
        TestApp.deliverLatestPush("anna")
        // deliverLatestPush has already settled, so the banner would show by now if this push had
        // raised it.
        assertFalse(banner.isShown)
        main.findViewById<Chip>(ViewIds.chipShareholder).performClick()
        TestApp.waitUntil { !main.findViewById<TextView>(ViewIds.notifCountTextViewWatchlist).isShown }
        // The settle lets the unfiltered reload finish before the push counting below starts.
        TestApp.settle()

        // pushes that are not news or events do not count; past nine the banner shows "9+"
        TestApp.server.notifyUser("anna", "Relations", "approved", "relations", 1)
        TestApp.deliverLatestPush("anna")
        assertFalse(banner.isShown)
        // Ten event pushes exceed nine, so the text caps at 9+ whatever the exact count.
        repeat(10) {
            TestApp.server.notifyUser("anna", "Event", "event $it", "event", 1)
            TestApp.deliverLatestPush("anna")
        }
        TestApp.waitUntil { banner.isShown }
        assertEquals("9+ new publications", main.findViewById<TextView>(ViewIds.newPublicationsText).text.toString())

        // a failed load shows the error dialog and leaves no spinner
        TestApp.server.failNext("/api/watchlist", 500)
        TestApp.pullToRefresh(main.findViewById(ViewIds.pullToRefreshLayoutWatchlist))
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(TestApp.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Something went wrong. Please try again."))
        assertFalse(main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(ViewIds.pullToRefreshLayoutWatchlist).isRefreshing)
    }

}
