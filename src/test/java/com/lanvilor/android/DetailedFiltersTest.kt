package com.lanvilor.android

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.main.MainActivity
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

    @Before
    fun freshServer() = TestApp.server.reset()

    private fun openMain(): MainActivity {
        TestApp.preferences.accessToken = TestApp.server.login("anna")
        return TestApp.follow(TestApp.startLauncher()) as MainActivity
    }

    @Test
    fun watchlistDetailedFiltersTickApplyAndRefreshTheFeed() {
        val main = openMain()
        TestApp.settle(800)
        main.findViewById<View>(ViewIds.moreFiltersWatchlist).performClick()
        val filters = TestApp.next<DetailedFiltersActivity>(main)!!
        TestApp.settle(800)
        val list = filters.findViewById<RecyclerView>(ViewIds.filtersListView)
        val feed = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.scrollTo(list, ViewIds.listItemText, "VIP").findViewById<CheckBox>(ViewIds.checkbox).performClick()
        filters.findViewById<View>(ViewIds.resetAllButton).performClick()
        TestApp.settle()
        assertFalse(TestApp.scrollTo(list, ViewIds.listItemText, "VIP").findViewById<CheckBox>(ViewIds.checkbox).isChecked)
        TestApp.scrollTo(list, ViewIds.listItemText, "Images").findViewById<CheckBox>(ViewIds.checkbox).performClick()
        filters.findViewById<View>(ViewIds.buttonApply).performClick()
        assertTrue(filters.isFinishing)
        TestApp.settle(1000)
        assertTrue(TestApp.server.requestLog().last { it.startsWith("GET /api/watchlist") }.endsWith("&attachments[]=images"))
        val shown = (0 until feed.adapter!!.itemCount).flatMap { feed.scrollToPosition(it); TestApp.settle(30); TestApp.visibleTexts(feed) }
        assertTrue(shown.containsAll(listOf("Acme Energy raises its outlook", "Grid pilot in Freising")))
        assertFalse(shown.contains("Borealis opens an office in Berlin"))
        assertEquals(2, feed.adapter!!.itemCount)
    }
}
