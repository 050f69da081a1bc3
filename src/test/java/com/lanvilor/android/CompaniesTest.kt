package com.lanvilor.android

import android.view.View
import android.widget.SearchView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.google.android.material.chip.Chip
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

/** Issue 8: the Companies tab (list, search, filters, following) and the company details screen. */
@RunWith(RobolectricTestRunner::class)
class CompaniesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    private fun openCompanies(): MainActivity {
        TestApp.server.reset()
        TestApp.preferences.accessToken = TestApp.server.login("anna")
        val main = TestApp.follow(TestApp.startLauncher()) as MainActivity
        TestApp.openTab(main, 1)
        return main
    }

    private fun names(list: RecyclerView): List<String> {
        TestApp.settle(50)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(ViewIds.companyNameTextView).text.toString() }
    }

    private fun row(list: RecyclerView, name: String): View = TestApp.scrollTo(list, ViewIds.companyNameTextView, name)

    /** Ticks the checkbox of the detailed filters row titled [title]. */
    private fun checkFilter(list: RecyclerView, title: String) {
        TestApp.waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        TestApp.scrollTo(list, ViewIds.listItemText, title).findViewById<View>(ViewIds.checkbox).performClick()
    }

    @Test
    fun companiesListPagesSearchesFiltersFollowsAndOpensACompany() {
        val main = openCompanies()
        val list = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // the next page comes when the list is scrolled to its end
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        TestApp.waitUntil { list.adapter!!.itemCount == 5 }
        assertTrue(TestApp.server.requestLog().any { it.startsWith("GET /api/companies?page=2") })

        // search
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("borealis", false)
        TestApp.waitUntil { names(list) == listOf("Borealis Tech") }
        main.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("", false)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // quick filter chip and its badge
        main.findViewById<Chip>(ViewIds.chipFollower).performClick()
        TestApp.waitUntil { names(list).sorted() == listOf("Acme Energy AG", "Borealis Tech") }
        val badge = main.findViewById<TextView>(ViewIds.notifCountTextView)
        assertTrue(badge.isShown)
        assertEquals("1", badge.text.toString())

        // unfollow on a row
        row(list, "Borealis Tech").findViewById<ToggleButton>(ViewIds.followCompanyButton).performClick()
        TestApp.waitUntil { "follower" !in TestApp.server.userGroup("anna", "company", 2) }
        main.findViewById<Chip>(ViewIds.chipFollower).performClick()
        TestApp.waitUntil { !badge.isShown && list.adapter!!.itemCount >= 3 }

        // follow on a row
        val row = row(list, "Borealis Tech")
        assertFalse(row.findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked)
        row.findViewById<ToggleButton>(ViewIds.followCompanyButton).performClick()
        TestApp.waitUntil { "follower" in TestApp.server.userGroup("anna", "company", 2) }
        TestApp.waitUntil { row(list, "Borealis Tech").findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked }

        // more filters opens the detailed filters screen; two industries there offer following all
        main.findViewById<View>(ViewIds.moreFilters).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        val filterList = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        checkFilter(filterList, "Energy")
        checkFilter(filterList, "Technology")
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        assertTrue(filters.isFinishing)
        TestApp.waitUntil { list.adapter!!.itemCount == 3 && names(list).none { it.startsWith("Emerald") } }
        assertEquals("2", badge.text.toString())
        val followAll = main.findViewById<View>(ViewIds.followAllButton)
        TestApp.waitUntil { followAll.isShown }
        followAll.performClick()
        TestApp.waitUntil { "follower" in TestApp.server.userGroup("anna", "company", 4) && !followAll.isShown }

        // a row tap opens the company
        row(list, "Acme Energy AG").performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == "Acme Energy AG" }
    }
}
