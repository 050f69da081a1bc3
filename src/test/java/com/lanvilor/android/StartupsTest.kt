/*
 * Exercises the Startups tab in Main and the screens it opens: paging, pull-to-refresh, search,
 * follow toggles, the follower chip, the detailed filters screen and follow all, a startup's
 * details with its tabs, and a project's details with links, video and downloads. openStartupsTab
 * sets main, and shown and screen read the fragment now in frameContainer, so they work only after
 * it. Follow actions are checked against the server's group record for each startup id, after
 * settle has let the request finish.
 */
package com.lanvilor.android

import android.Manifest
import android.app.DownloadManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.issuer.ProjectDetailsFragment
import app.startup.detail.StartupDetailsFragment
import app.ui.ViewIds
import com.appunite.appunitevideoplayer.PlayerActivity
import com.lanvilor.android.ui.assigninvestor.AssignAsInvestorActivity
import com.lanvilor.android.ui.filtersdetailed.koin.DetailedFiltersKoinActivity
import com.lanvilor.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 10: the Startups tab, a startup's screen and a project's screen. */
@RunWith(RobolectricTestRunner::class)
class StartupsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Each test starts from the server's reset state, so follows made in one test don't show in
     * another.
     */
    @Before
    fun freshServer() = TestApp.server.reset()

    /**
     * Set by openStartupsTab; any helper or test that reads it first would hit an uninitialized
     * lateinit.
     */
    private lateinit var main: MainActivity

    /**
     * The fragment now in frameContainer; the !! fails the test when none is attached.
     */
    private fun shown(): Fragment = main.supportFragmentManager.findFragmentById(R.id.frameContainer)!!
    private fun screen(): View = shown().requireView()

    /**
     * Opens Main, switches to the tab at index 2, and waits 600 for the list to load before
     * returning that fragment's root view.
     */
    private fun openStartupsTab(): View {
        main = TestApp.openMain()
        TestApp.openTab(main, 2)
        TestApp.settle(600)
        return screen()
    }

    /**
     * The server's group entry for the fixed test account and the startup with this id; tests look
     * in it for a follower entry.
     */
    private fun group(id: Int) = TestApp.server.userGroup("anna", "startup", id)

    /**
     * Searches for the first startup, opens its row and returns the details screen once it has
     * loaded.
     */
    private fun openGreenGrid(): View {
        val root = openStartupsTab()
        TestApp.search(root, "greengrid")
        TestApp.row(root.findViewById(ViewIds.startupsRecyclerView), "GreenGrid GmbH").performClick()
        TestApp.settle(1000)
        return screen()
    }

    @Test
    fun startupsTabPagesRefreshSearchFiltersFollowAndOpen() {
        val root = openStartupsTab()
        val list = root.findViewById<RecyclerView>(ViewIds.startupsRecyclerView)
        // Scrolling again on every poll until four items exist forces the second page to load,
        // which the log then shows as a page=2 request.
        TestApp.waitUntil { list.scrollBy(0, 3000); list.adapter!!.itemCount == 4 }
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/startups?page=2") })

        val before = TestApp.server.requestLog().size
        val refresh = root.findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout)
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestApp.settle()
        // Only requests after the refresh are checked, and the reload must be a search query.
        assertTrue(TestApp.server.requestLog().drop(before).any { it.startsWith("GET /api/startups?search=") })
        // The refresh spinner must be off once the reload has finished.
        assertFalse(refresh.isRefreshing)

        TestApp.search(root, "pay")
        assertEquals(listOf("PayPilot sp. z o.o."), TestApp.rowTexts(list))
        // The first click follows startup 2 and the second unfollows it, and the row's toggle
        // reflects the follow state.
        TestApp.row(list, "PayPilot sp. z o.o.").findViewById<View>(ViewIds.followStartupButton).performClick()
        TestApp.settle()
        assertTrue("follower" in group(2))
        assertTrue(TestApp.row(list, "PayPilot sp. z o.o.").findViewById<ToggleButton>(ViewIds.followStartupButton).isChecked)
        TestApp.row(list, "PayPilot sp. z o.o.").findViewById<View>(ViewIds.followStartupButton).performClick()
        TestApp.settle()
        assertFalse("follower" in group(2))
        // Clearing the search restores the full list before the chip step.
        TestApp.search(root, "")

        // The follower chip narrows the list to followed startups; the second click turns it off
        // so later steps see the full list.
        root.findViewById<View>(ViewIds.chipFollower).performClick()
        TestApp.settle(1300)
        assertEquals(listOf("GreenGrid GmbH"), TestApp.rowTexts(list))
        root.findViewById<View>(ViewIds.chipFollower).performClick()

        root.findViewById<View>(ViewIds.moreFilters).performClick()
        // The filters screen is started from the intent Main recorded, because Robolectric does
        // not launch started activities on its own.
        val filters = TestApp.start<DetailedFiltersKoinActivity>(shadowOf(main).nextStartedActivity)
        TestApp.settle()
        assertTrue(TestApp.visibleTexts(filters).containsAll(listOf("Relations", "Categories", "Fintech", "Cleantech")))

        // Opening a row swaps the details fragment into the container.
        TestApp.row(list, "GreenGrid GmbH").performClick()
        TestApp.settle(1000)
        assertTrue(shown() is StartupDetailsFragment)
    }

    @Test
    fun detailedFiltersNarrowTheListAndFollowAllFiltered() {
        val root = openStartupsTab()
        val list = root.findViewById<RecyclerView>(ViewIds.startupsRecyclerView)
        // Opens the filters screen as the more-filters button does and lets it load its options.
        fun openFilters(): DetailedFiltersKoinActivity {
            root.findViewById<View>(ViewIds.moreFilters).performClick()
            return TestApp.start<DetailedFiltersKoinActivity>(shadowOf(main).nextStartedActivity).also { TestApp.settle() }
        }
        var filters = openFilters()
        var options = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        // Scrolls the options list to the row with that text and returns its checkbox, so
        // off-screen options are reachable.
        fun option(name: String) = TestApp.scrollTo(options, ViewIds.listItemText, name).findViewById<CheckBox>(ViewIds.checkbox)
        option("Fintech").performClick()
        TestApp.scrollToField(options, "From").setText("900000")
        // Reset all must clear both the checked category and the typed amount.
        filters.findViewById<View>(ViewIds.resetAllButton).performClick()
        TestApp.settle()
        assertFalse(option("Fintech").isChecked)
        assertEquals("", TestApp.scrollToField(options, "From").text.toString())

        // A category narrows the list, and follow all follows just what it shows.
        option("Europe").performClick()
        option("Cleantech").performClick()
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        TestApp.settle(1000)
        // The last startups query carries category[]=2 for the category that was checked.
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/startups?") }.contains("category[]=2"))
        assertEquals(listOf("GreenGrid GmbH", "SolarSeed AG"), TestApp.rowTexts(list).sorted())
        // Follow all acts only on the startups shown: group 4 gains a follower entry, while group
        // 2, which the filter hid, does not.
        root.findViewById<View>(ViewIds.followAllButton).performClick()
        TestApp.settle(1000)
        assertTrue("follower" in group(4))
        assertFalse("follower" in group(2))

        filters = openFilters()
        options = filters.findViewById(ViewIds.filtersListView)
        option("Cleantech").performClick()
        option("Euro (€)").performClick()
        TestApp.scrollToField(options, "From").setText("100000")
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        // Apply closes the filters screen at once.
        assertTrue(filters.isFinishing)
        TestApp.settle(1000)
        val last = TestApp.server.requestLog().last { it.startsWith("GET /api/startups?") }
        // The amount typed into From is sent as raised_amount_from.
        assertTrue(last, last.contains("raised_amount_from=100000"))
        assertEquals(listOf("GreenGrid GmbH", "PayPilot sp. z o.o."), TestApp.rowTexts(list).sorted())

        // Two filters and a startup anna doesn't follow yet offer following all of them.
        val followAll = root.findViewById<View>(ViewIds.followAllButton)
        // The button shows while a listed startup is not yet followed and hides once all of them
        // are.
        assertTrue(followAll.isShown)
        followAll.performClick()
        TestApp.settle(1000)
        assertTrue("follower" in group(2))
        assertFalse(followAll.isShown)
    }

    /**
     * A startup's details screen: its name, the follow toggle, the assign-as-investor button, and
     * each tab's content loaded from the server.
     */
    @Test
    fun startupScreenHeaderFollowAssignAndTabs() {
        val root = openGreenGrid()
        assertEquals("GreenGrid GmbH", root.findViewById<TextView>(ViewIds.startupNameTextView).text.toString())
        val follow = root.findViewById<ToggleButton>(ViewIds.followStartupButton)
        // The account already follows startup 1, so the first click unfollows it and the second
        // follows it again.
        assertTrue(follow.isChecked)
        follow.performClick()
        TestApp.settle()
        assertFalse("follower" in group(1))
        assertFalse(follow.isChecked)
        follow.performClick()
        TestApp.settle()
        assertTrue("follower" in group(1))
        assertTrue(follow.isChecked && follow.isShown)

        root.findViewById<View>(ViewIds.assignAsInvestorButton).performClick()
        // The assign button starts AssignAsInvestorActivity, read from the intent Main recorded.
        assertEquals(AssignAsInvestorActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        assertEquals(listOf("About", "Our Team", "News", "Events", "Gallery", "Documents", "Projects"), TestApp.tabTitles(root))
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "Our Team")).contains("Ida Ilg"))
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "Gallery")).contains("All photos"))
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "Documents")).contains("Pitch deck"))
        val about = TestApp.page(root, "About")
        assertTrue(TestApp.visibleTexts(about).toString(), TestApp.visibleTexts(about).containsAll(listOf("Leopoldstrasse 20, Munich",
            "+49 89 1234567", "team@greengrid.example", "Smart grids for towns", "€", "Cleantech",
            "Attachments (1)", "Company profile.pdf", "Links (1)", "Pilot map")))
        // Only the leading digits of the amount are checked.
        assertTrue(TestApp.visibleTexts(about).any { it.startsWith("250000") })
        TestApp.row(about.findViewById(R.id.linksRecyclerView), "Pilot map").performClick()
        // Tapping a link starts an activity whose data is the link's URL.
        assertEquals("https://greengrid.example/map", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "News")).contains("GreenGrid wins a pilot town"))
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "Events")).contains("GreenGrid demo day"))
        assertTrue(TestApp.visibleTexts(TestApp.page(root, "Projects")).contains("Grid pilot in Freising"))
        // Counts fetches of startup 1; recreating Main must not fetch it again.
        fun loads() = TestApp.server.requestLog().count { it == "GET /api/startups/1" }
        val before = loads()
        main.recreate()
        TestApp.settle()
        assertEquals(before, loads())
    }

    /**
     * Opening a project from its tile shows its details: the title, files with the first video,
     * links with the video links, one image, and working link, player and download actions.
     */
    @Test
    fun projectFromItsTile() {
        val root = openGreenGrid()
        val projects = TestApp.page(root, "Projects").findViewById<RecyclerView>(R.id.projectsRecyclerView)
        TestApp.row(projects, "Grid pilot in Freising").performClick()
        TestApp.settle(1000)
        assertTrue(shown() is ProjectDetailsFragment)
        val texts = TestApp.visibleTexts(screen())
        assertTrue(texts.contains("Grid pilot in Freising"))
        assertTrue(texts.contains("Battery storage study"))
        // Files with the first video; links with the video links; the images.
        assertTrue(texts.toString(), texts.containsAll(listOf("Attachments (2)", "Pilot plan.pdf", "Grid tour.mp4",
            "Links (2)", "Pilot site", "Pilot interview")))
        // The images list holds a single item.
        assertEquals(1, screen().findViewById<RecyclerView>(R.id.imagesRecyclerView).adapter!!.itemCount)

        TestApp.row(screen().findViewById(R.id.linksRecyclerView), "Pilot site").performClick()
        assertEquals("https://greengrid.example/freising", shadowOf(main).nextStartedActivity.dataString)
        // Tapping the player view starts the video player activity.
        screen().findViewById<View>(R.id.playerView).performClick()
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // With storage write permission granted, tapping the attachment queues a download.
        shadowOf(TestApp.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TestApp.row(screen().findViewById(R.id.attachmentsRecyclerView), "Pilot plan.pdf").performClick()
        TestApp.settle()
        val downloads = shadowOf(TestApp.app.getSystemService(DownloadManager::class.java))
        // The newest download request points at the file's URL on the test server.
        assertEquals(TestApp.server.baseUrl() + "files/pilot-plan.pdf", shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString())
    }
}
