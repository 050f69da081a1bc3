/*
 * Drives the Funds tab of MainActivity under Robolectric against a shared test server and checks
 * four screens: the fund manager list, one manager's screen, that manager's fund list and one
 * fund's screen. Each test starts with openFundsTab, which resets the server, opens Main and
 * selects tab index 3, and then reads whatever fragment sits in frameContainer through screen()
 * and shown(). Follows go through a terms dialog that answerTerms answers. Their effect is checked
 * twice: on the toggle state and on the server-side relation set that group returns. Paging is
 * checked through the server's request log after scrollToEnd has loaded every row.
 */
package com.lanvilor.android

import android.app.Dialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.client.core.wellerio.about.WelleRioAboutFragment
import app.fund.about.FundDetailsFragment
import app.ui.ViewIds
import com.lanvilor.android.ui.assigninvestor.AssignAsInvestorActivity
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

/** Issue 9: the Funds tab (fund managers), a fund manager's screen, its funds and a fund's screen. */
@RunWith(RobolectricTestRunner::class)
class FundsTest {

    /**
     * The server starts once for the whole class. Its state is reset only inside openFundsTab,
     * which every test reaches directly or through openNorthstar or openNorthstarFunds. A test
     * that skipped it would see the relations left by earlier tests.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Assigned fresh in each test by openFundsTab. Every helper that reads the frame goes through
     * it, so openFundsTab must run before any of them.
     */
    private lateinit var main: MainActivity

    /**
     * The reset comes before opening Main so the request log and the relation sets start from the
     * server's seeded state. Index 3 is the tab that MainScreenTest shows holding
     * FundManagersFragment.
     */
    private fun openFundsTab(): View {
        TestApp.server.reset()
        main = TestApp.openMain()
        TestApp.openTab(main, 3)
        return screen()
    }

    /**
     * The !! fails the test when frameContainer holds no fragment. requireView throws when that
     * fragment has no view yet, so callers settle after navigating.
     */
    private fun screen(): View = main.supportFragmentManager.findFragmentById(R.id.frameContainer)!!.requireView()

    private fun shown(): Fragment = main.supportFragmentManager.findFragmentById(R.id.frameContainer)!!

    /**
     * Each pass scrolls down 3000 px so the list end comes into view, then checks whether the
     * adapter has reached count. With count 4, the callers then look for a page=2 request, so
     * those 4 rows arrive over more than one page.
     */
    private fun scrollToEnd(list: RecyclerView, count: Int) {
        TestApp.waitUntil {
            list.scrollBy(0, 3000)
            list.adapter!!.itemCount == count
        }
    }

    /** The terms dialog shown before a follow; presses Accept or Cancel. */
    private fun answerTerms(accept: Boolean) {
        // The cast fails if the latest dialog is not an AlertDialog. The text check then confirms
        // it is the terms dialog and not some earlier one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(TestApp.visibleTexts(dialog.window!!.decorView).any { it.startsWith("You have to accept terms") })
        // Positive accepts and negative cancels. The settle lets the resulting follow request, or
        // its absence, finish before the caller asserts.
        dialog.getButton(if (accept) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        TestApp.settle()
    }

    /**
     * Returns the relation kinds the server stores between the test user and the object of this
     * type and id. Comparing them as a set ignores order, and an empty set means no relation.
     */
    private fun group(type: String, id: Int) = TestApp.server.userGroup("anna", type, id)

    /** Selects the tab and returns the texts of its page. */
    private fun tab(root: View, title: String): List<String> = TestApp.visibleTexts(TestApp.page(root, title))

    /**
     * Taps the manager row itself, not its follow button, which opens the manager's screen. Later
     * checks on group("funds_manager", 1) show this is the manager with server id 1. The 1000 ms
     * settle lets the screen load before screen() reads it.
     */
    private fun openNorthstar(): View {
        val list = openFundsTab().findViewById<RecyclerView>(ViewIds.fundManagersRecyclerView)
        TestApp.row(list, "Northstar Capital").performClick()
        TestApp.settle(1000)
        return screen()
    }

    /**
     * The Funds page is selected first so its view exists before the lookup. The returned list
     * holds this manager's funds, not the managers.
     */
    private fun openNorthstarFunds(): RecyclerView {
        val root = openNorthstar()
        tab(root, "Funds")
        return root.findViewById(ViewIds.fundsRecyclerView)
    }

    @Test
    fun fundManagersTabPagesSearchFiltersFollowAndOpen() {
        val root = openFundsTab()
        val list = root.findViewById<RecyclerView>(ViewIds.fundManagersRecyclerView)
        // The rows are loaded before any search, so the request log already holds the second-page
        // request asserted next.
        scrollToEnd(list, 4)
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/funds-managers?page=2") })

        TestApp.search(root, "harbor")
        assertEquals(listOf("Harbor Asset Management"), TestApp.rowTexts(list))
        // Clearing the search restores the full list, so the chip filter below starts from every
        // manager.
        TestApp.search(root, "")

        // The longer 1300 ms settles cover the filtered reload. The second click turns the chip
        // off again, so the rows after it are unfiltered.
        root.findViewById<View>(ViewIds.chipFollower).performClick()
        TestApp.settle(1300)
        assertEquals(listOf("Northstar Capital"), TestApp.rowTexts(list))
        root.findViewById<View>(ViewIds.chipFollower).performClick()
        TestApp.settle(1300)

        root.findViewById<View>(ViewIds.moreFilters).performClick()
        // Only the started intent is checked. The detailed filters activity itself is never
        // created here.
        assertEquals(DetailedFiltersActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Manager id 2 is not followed at the start, so this click raises the terms dialog before
        // anything is sent.
        TestApp.row(list, "Harbor Asset Management").findViewById<View>(ViewIds.followFundManagerButton).performClick()
        TestApp.settle()
        answerTerms(accept = true)
        assertEquals(setOf("follower"), group("funds_manager", 2))
        assertTrue(TestApp.row(list, "Harbor Asset Management").findViewById<ToggleButton>(ViewIds.followFundManagerButton).isChecked)
        // a failed unfollow leaves the row followed
        TestApp.server.failNext("/api/funds-managers/2/unfollow", 500)
        TestApp.row(list, "Harbor Asset Management").findViewById<View>(ViewIds.followFundManagerButton).performClick()
        TestApp.settle()
        assertTrue(TestApp.row(list, "Harbor Asset Management").findViewById<ToggleButton>(ViewIds.followFundManagerButton).isChecked)
        // failNext spent its 500 on the previous request, so this unfollow reaches the server.
        // Unfollowing shows no terms dialog, and both the relation set and the toggle clear.
        TestApp.row(list, "Harbor Asset Management").findViewById<View>(ViewIds.followFundManagerButton).performClick()
        TestApp.settle()
        assertEquals(emptySet<String>(), group("funds_manager", 2))
        assertFalse(TestApp.row(list, "Harbor Asset Management").findViewById<ToggleButton>(ViewIds.followFundManagerButton).isChecked)

        // A tap on the row body, not the button, replaces the list with the manager's about
        // fragment.
        TestApp.row(list, "Northstar Capital").performClick()
        TestApp.settle(1000)
        assertTrue(shown() is WelleRioAboutFragment)
        assertEquals("Northstar Capital", screen().findViewById<TextView>(ViewIds.welleRioNameTextView).text.toString())
    }

    @Test
    fun followAllFollowsTheFundManagersTwoFiltersMatch() {
        val root = openFundsTab()
        val list = root.findViewById<RecyclerView>(ViewIds.fundManagersRecyclerView)
        val followAll = root.findViewById<View>(ViewIds.followAllButton)
        // The follow-all button is hidden while no filter chip is active.
        assertFalse(followAll.isShown)
        root.findViewById<View>(ViewIds.chipInvestor).performClick()
        root.findViewById<View>(ViewIds.chipVip).performClick()
        // With both the investor and VIP chips on, only one manager matches, and the button then
        // shows.
        TestApp.settle(1300)
        assertEquals(listOf("Alder Wealth Partners"), TestApp.rowTexts(list))
        assertTrue(followAll.isShown)
        followAll.performClick()
        TestApp.settle(1300)
        // Follow-all is a single POST that carries the active relation filters, rather than one
        // follow request per row.
        assertTrue(TestApp.server.requestLog().any { it.startsWith("POST /api/funds-managers/follow-filters") && "relations" in it })
        // Manager 3 keeps its investor relation and gains follower. Manager 1 was followed before
        // this test and keeps exactly that relation.
        assertEquals(setOf("investor", "follower"), group("funds_manager", 3))
        assertEquals(setOf("follower"), group("funds_manager", 1))
        assertFalse(followAll.isShown)
    }

    @Test
    fun fundManagerScreenHeaderFollowAndTabs() {
        val root = openNorthstar()
        val follow = root.findViewById<ToggleButton>(ViewIds.followWelleRioButton)
        // This manager starts followed in the seeded data. The first click therefore unfollows
        // with no dialog, and the second follows through the terms dialog.
        assertTrue(follow.isChecked)
        follow.performClick()
        TestApp.settle()
        assertEquals(emptySet<String>(), group("funds_manager", 1))
        assertFalse(follow.isChecked)
        follow.performClick()
        TestApp.settle()
        answerTerms(accept = true)
        assertEquals(setOf("follower"), group("funds_manager", 1))
        assertTrue(follow.isChecked && follow.isShown)

        assertEquals(listOf("About", "Funds", "News", "Events", "Our Team", "Documents"), TestApp.tabTitles(root))
        // containsAll checks that the texts are present, not their order, so layout order changes
        // don't matter here.
        assertTrue(tab(root, "About").containsAll(listOf("Mainzer Landstrasse 5, Frankfurt", "+49 69 1234567",
            "funds@northstar.example", "https://northstar.example", "Northstar terms.pdf", "Steady course", "Fact sheets")))
        // startsWith is used because the fee value follows the label in the same text.
        assertTrue(tab(root, "Funds").any { it.startsWith("Management fee:") })
        assertTrue(tab(root, "News").contains("Northstar quarterly comment"))
        assertTrue(tab(root, "Events").contains("Northstar investor day"))
        assertTrue(tab(root, "Our Team").contains("Hans Hofer"))
        assertTrue(tab(root, "Documents").contains("Manager report 2023"))
    }

    @Test
    fun fundsOfAManagerPagesSearchFollowFollowAllAndOpen() {
        val list = openNorthstarFunds()
        val root = screen()
        // Same paging check as for managers, against the manager-scoped funds endpoint.
        scrollToEnd(list, 4)
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/funds-managers/1/funds?page=2") })

        TestApp.search(root, "bond")
        assertEquals(listOf("Northstar Bond Income"), TestApp.rowTexts(list))
        // Fund 2 starts with no relation, so the follow asks for terms first and the unfollow
        // below does not.
        TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).performClick()
        TestApp.settle()
        answerTerms(accept = true)
        assertEquals(setOf("follower"), group("fund", 2))
        assertTrue(TestApp.row(list, "Northstar Bond Income").findViewById<ToggleButton>(ViewIds.followFundButton).isChecked)
        TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).performClick()
        TestApp.settle()
        assertEquals(emptySet<String>(), group("fund", 2))

        // Two filters (investor, VIP): "follow all" offers itself and follows just the funds the list shows.
        TestApp.server.relate("anna", "fund", 3, "vip")
        TestApp.server.relate("anna", "fund", 5, "vip")   // Harbor's, not Northstar's
        // The search is cleared before the chips so the filters apply to all of this manager's
        // funds.
        TestApp.search(root, "")
        val followAll = root.findViewById<View>(ViewIds.followAllButton)
        assertFalse(followAll.isShown)
        root.findViewById<View>(ViewIds.chipInvestor).performClick()
        root.findViewById<View>(ViewIds.chipVip).performClick()
        TestApp.settle(1300)
        // The rows are sorted because their order is not asserted, and each row's first visible
        // text is its name. Only fund 1 (investor) and fund 3 (vip) match among this manager's
        // funds.
        assertEquals(listOf("Northstar Alpine Real Estate", "Northstar Equity Europe"),
            TestApp.rows(list).map { TestApp.visibleTexts(it).first() }.sorted())
        assertTrue(followAll.isShown)
        followAll.performClick()
        TestApp.settle(1300)
        // Follow-all adds follower to each shown fund and keeps the relations already there. Fund
        // 2 was not shown and stays empty. Fund 5 has vip but belongs to another manager, so it
        // gains nothing.
        assertEquals(setOf("investor", "follower"), group("fund", 1))
        assertEquals(setOf("vip", "follower"), group("fund", 3))
        assertEquals(emptySet<String>(), group("fund", 2))
        assertEquals(setOf("vip"), group("fund", 5))
        assertFalse(followAll.isShown)

        TestApp.row(list, "Northstar Equity Europe").performClick()
        TestApp.settle(1000)
        assertTrue(shown() is FundDetailsFragment)
    }

    @Test
    fun fundScreenHeaderManagerFollowAssignAndTabs() {
        val list = openNorthstarFunds()
        TestApp.search(screen(), "equity europe")
        TestApp.row(list, "Northstar Equity Europe").performClick()
        TestApp.settle(1000)
        val root = screen()
        val name = root.findViewById<TextView>(ViewIds.fundNameTextView)
        // The fund screen's title joins manager and fund with a comma. The manager part is the
        // clickable span used at the end of this test.
        assertEquals("Northstar Capital, Northstar Equity Europe", name.text.toString())

        val follow = root.findViewById<ToggleButton>(ViewIds.followFundButton)
        // Fund 1 starts with only the investor relation. Following adds follower, and unfollowing
        // removes only follower.
        assertFalse(follow.isChecked)
        follow.performClick()
        TestApp.settle()
        answerTerms(accept = true)
        assertEquals(setOf("investor", "follower"), group("fund", 1))
        assertTrue(follow.isChecked && follow.isShown)
        follow.performClick()
        TestApp.settle()
        assertEquals(setOf("investor"), group("fund", 1))
        assertFalse(follow.isChecked)

        // The button starts an activity, and the fund's name travels in the intent as the legal
        // entity name extra.
        root.findViewById<View>(ViewIds.assignAsInvestorButton).performClick()
        val assign = shadowOf(main).nextStartedActivity
        assertEquals(AssignAsInvestorActivity::class.java.name, assign.component!!.className)
        assertEquals("Northstar Equity Europe", assign.getStringExtra(AssignAsInvestorActivity.legalEntityNameExtra))

        // The fund screen has its own tab set, without the Funds and Our Team pages the manager
        // screen has.
        assertEquals(listOf("About", "News", "Events", "Documents", "Charts"), TestApp.tabTitles(root))
        val about = tab(root, "About")
        assertTrue(about.toString(), about.containsAll(listOf("1.50%", "10.00%", "Daily", "€", "Equity", "European blue chips",
            "Fund factsheet.pdf", "Fund prices")))
        // startsWith is used because the period text continues after the leading figure.
        assertTrue(about.any { it.startsWith("5 years") })
        val pager = root.findViewById<ViewPager>(ViewIds.childFragmentsViewPager)
        // getItem(0) is the About page fragment. requireView needs it laid out, so the About tab
        // must have been opened first, as tab() did just above.
        val aboutPage = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0).requireView()
        assertTrue(aboutPage.findViewById<View>(ViewIds.contentVideo).isShown)
        assertTrue(tab(root, "News").contains("Equity Europe pays a dividend"))
        assertTrue(tab(root, "Events").contains("Equity Europe webinar"))
        assertTrue(tab(root, "Documents").contains("KIID"))
        assertTrue(tab(root, "Charts").contains("NSEE"))

        // The manager's part of the name opens the manager.
        (name.text as Spanned).getSpans(0, name.text.length, ClickableSpan::class.java).single().onClick(name)
        TestApp.settle(1000)
        assertTrue(shown() is WelleRioAboutFragment)
    }

    @Test
    fun declinedTermsFollowNothingAndAFailedFollowLeavesTheRowUnfollowed() {
        val list = openNorthstarFunds()
        TestApp.search(screen(), "bond")
        // The log size is captured so the check below only looks at requests sent after this
        // point.
        val before = TestApp.server.requestLog().size
        TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).performClick()
        TestApp.settle()
        answerTerms(accept = false)
        // Declining sends no follow request at all, not a follow followed by an unfollow.
        assertFalse(TestApp.server.requestLog().drop(before).any { it.startsWith("POST /api/funds/2/follow") })
        // Back on the dialog declines too
        TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).performClick()
        TestApp.settle()
        // cancel() stands in for back on the dialog and must leave the toggle unchecked and
        // visible.
        ShadowDialog.getLatestDialog().cancel()
        TestApp.settle()
        assertTrue(TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).isShown)
        assertFalse(TestApp.row(list, "Northstar Bond Income").findViewById<ToggleButton>(ViewIds.followFundButton).isChecked)

        // Only the next request to this path fails, so the accepted follow gets a 500. The toggle
        // must fall back to unchecked.
        TestApp.server.failNext("/api/funds/2/follow", 500)
        TestApp.row(list, "Northstar Bond Income").findViewById<View>(ViewIds.followFundButton).performClick()
        TestApp.settle()
        answerTerms(accept = true)
        assertEquals(emptySet<String>(), group("fund", 2))
        val button = TestApp.row(list, "Northstar Bond Income").findViewById<ToggleButton>(ViewIds.followFundButton)
        assertFalse(button.isChecked)
        assertTrue(button.isShown)

        // a rotation while the terms dialog shows closes it and follows nothing
        button.performClick()
        TestApp.settle()
        // recreate() destroys and rebuilds the activity while the dialog is up. The latest dialog
        // must then be closed, with no follow sent.
        main.recreate()
        TestApp.settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(emptySet<String>(), group("fund", 2))
    }

    /**
     * Id 999 exists neither as a fund nor as a manager on the server. Both MainActivity entry
     * points must put a screen showing notFoundView into the frame.
     */
    @Test
    fun anUnknownFundShowsNotFoundAndAnUnknownManagerToo() {
        openFundsTab()
        main.openFundById(999)
        TestApp.settle(1000)
        assertTrue(screen().findViewById<View>(ViewIds.notFoundView).isShown)
        main.openFundManager(999)
        TestApp.settle(1000)
        assertTrue(screen().findViewById<View>(ViewIds.notFoundView).isShown)
    }
}
