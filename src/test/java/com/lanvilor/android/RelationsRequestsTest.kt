package com.lanvilor.android

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ViewIds
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.relations.RelationsActivity
import com.lanvilor.android.ui.userprofile.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Issue 7: relations, requests, activating a request, and shareholder and investor requests. */
@RunWith(RobolectricTestRunner::class)
class RelationsRequestsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        TestApp.server.reset()
        TestApp.preferences.accessToken = TestApp.server.login("anna")
        main = TestApp.follow(TestApp.startLauncher()) as MainActivity
    }

    /** Main -> the profile image on the Watchlist tab -> the user profile. */
    private fun profile(): UserProfileActivity {
        main.findViewById<View>(ViewIds.profileImage).performClick()
        val profile = TestApp.next<UserProfileActivity>(main)!!
        TestApp.settle()
        return profile
    }

    private fun open(from: Activity, id: Int): Activity {
        val view = from.findViewById<View>(id)
        assertTrue("not shown", view.isShown)
        view.performClick()
        TestApp.settle()
        return TestApp.next<Activity>(from)!!.also { TestApp.settle() }
    }

    /** The texts of view [textId] of the rows laid out. */
    private fun rowTexts(list: RecyclerView, textId: Int): List<String> {
        TestApp.settle(50)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    private fun search(activity: Activity, text: String) =
        activity.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery(text, false)

    private fun dialogTexts(): List<String> = TestApp.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun answerDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        TestApp.settle()
    }

    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Calls the server as another device of the user would. */
    private fun serverCall(method: String, path: String) {
        val c = URL(TestApp.server.baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + TestApp.server.login("anna"))
        c.setRequestProperty("Accept", "application/json")
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    private fun group(type: String, id: Int) = TestApp.server.userGroup("anna", type, id)

    @Test
    fun relationsListSearchChipsPagingRefreshEmptyAndResign() {
        val relations = open(profile(), ViewIds.relationsLayout) as RelationsActivity
        val list = relations.findViewById<RecyclerView>(ViewIds.relationsRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount == 3 }

        // paging: the next page comes when the list is scrolled to its end
        list.scrollToPosition(2)
        TestApp.waitUntil { list.adapter!!.itemCount == 6 }

        // search
        search(relations, "acme")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Acme Energy AG", "Acme Energy AG") }
        search(relations, "")
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // a relation chip, then clearing all chips
        relations.findViewById<Chip>(ViewIds.chipShareholder).performClick()
        TestApp.waitUntil { rowTexts(list, ViewIds.relationTextView) == listOf("Shareholder") }
        val clear = relations.findViewById<View>(ViewIds.clearAllRelationsFiltersButton)
        assertTrue(clear.isShown)
        clear.performClick()
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 && !clear.isShown }

        // the empty view
        search(relations, "nothing like this")
        TestApp.waitUntil { relations.findViewById<View>(ViewIds.noEntriesView).isShown }
        search(relations, "")
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 && !relations.findViewById<View>(ViewIds.noEntriesView).isShown }

        // resign after confirming: the server removes the relation, the tile goes
        search(relations, "borealis")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Borealis Tech") }
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        assertTrue(dialogTexts().contains("Do you want to resign from this relation?"))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        TestApp.waitUntil { "follower" !in group("company", 2) && list.adapter!!.itemCount == 0 }
        assertTrue(relations.findViewById<View>(ViewIds.noEntriesView).isShown)

        // a primary admin cannot resign
        search(relations, "emerald")
        TestApp.waitUntil { rowTexts(list, ViewIds.relationTextView) == listOf("Primary admin") }
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        assertTrue(dialogTexts().contains("You cannot resign from this relation."))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue("primary_admin" in group("company", 5))
        assertEquals(1, list.adapter!!.itemCount)

        // one already gone: its request was cancelled elsewhere
        search(relations, "delta")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Delta Logistics S.A.") }
        serverCall("DELETE", "/api/shareholders/1")
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        TestApp.waitUntil { ShadowDialog.getLatestDialog().isShowing && dialogTexts().contains("This relation has already been removed.") }
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        TestApp.waitUntil { list.adapter!!.itemCount == 0 }

        // pull to refresh shows what the server holds now
        search(relations, "paypilot")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("PayPilot sp. z o.o.") }
        serverCall("DELETE", "/api/shareholders/2")
        val refresh = relations.findViewById<SwipeRefreshLayout>(ViewIds.relationsPullToRefreshLayout)
        pullToRefresh(refresh)
        TestApp.waitUntil { !refresh.isRefreshing && list.adapter!!.itemCount == 0 }
        assertTrue(relations.findViewById<View>(ViewIds.noEntriesView).isShown)
    }

    @Test
    fun requestsListSearchChipsPagingAndCancel() {
        val requests = open(profile(), ViewIds.requestsLayout)
        val list = requests.findViewById<RecyclerView>(ViewIds.requestsRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("Active", "Active", "To confirm"), rowTexts(list, ViewIds.requestStatus))

        // paging
        list.scrollToPosition(2)
        TestApp.waitUntil { list.adapter!!.itemCount == 4 }

        // search
        search(requests, "paypilot")
        TestApp.waitUntil { rowTexts(list, ViewIds.companyNameTextView) == listOf("PayPilot sp. z o.o.") }
        search(requests, "")
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // status chips: pending, then pending and active
        requests.findViewById<Chip>(ViewIds.chipPending).performClick()
        TestApp.waitUntil { rowTexts(list, ViewIds.companyNameTextView) == listOf("Delta Logistics S.A.") }
        requests.findViewById<Chip>(ViewIds.chipActive).performClick()
        TestApp.waitUntil { rowTexts(list, ViewIds.requestStatus) == listOf("Active", "Active", "Pending") }

        // cancelling the pending request after confirming
        val delta = TestApp.scrollTo(list, ViewIds.companyNameTextView, "Delta Logistics S.A.")
        assertFalse(delta.findViewById<View>(ViewIds.activateArrow).isShown)
        delta.findViewById<View>(ViewIds.cancelRequestButton).performClick()
        TestApp.settle()
        assertTrue(dialogTexts().contains("Do you want to cancel this request?"))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        TestApp.waitUntil { TestApp.server.request(1) == null && list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Active", "Active"), rowTexts(list, ViewIds.requestStatus))
        assertTrue(group("company", 4).isEmpty())
    }

    @Test
    fun activatingARequestWithItsCodeAfterAWrongOneAndResendingTheCode() {
        val code = TestApp.server.approveRequest(1)
        val requests = open(profile(), ViewIds.requestsLayout)
        val list = requests.findViewById<RecyclerView>(ViewIds.requestsRecyclerView)
        requests.findViewById<Chip>(ViewIds.chipToConfirm).performClick()
        TestApp.waitUntil { rowTexts(list, ViewIds.companyNameTextView) == listOf("PayPilot sp. z o.o.", "Delta Logistics S.A.") }
        val delta = TestApp.scrollTo(list, ViewIds.companyNameTextView, "Delta Logistics S.A.")
        assertTrue(delta.findViewById<View>(ViewIds.activateArrow).isShown)
        delta.performClick()
        TestApp.settle()
        val activate = TestApp.next<ActivateRequestActivity>(requests)!!
        TestApp.settle()
        assertTrue(TestApp.visibleTexts(activate).contains("Delta Logistics S.A."))
        val button = activate.findViewById<View>(ViewIds.activateButton)
        val field = activate.findViewById<EditText>(ViewIds.activationCodeEditText)

        // a wrong code shows its field error
        field.setText("12345")
        assertFalse(button.isEnabled)
        field.setText(if (code == "000000") "111111" else "000000")
        assertTrue(button.isEnabled)
        button.performClick()
        TestApp.waitUntil { activate.findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error?.toString() == "The activation code is invalid." }
        assertEquals("to_confirm", TestApp.server.request(1)!!.get("status").asString)

        // resending the code
        activate.findViewById<View>(ViewIds.resendCodeButton).performClick()
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogTexts().contains("The activation code has been sent again."))
        assertEquals(1, TestApp.server.request(1)!!.get("code_sent").asInt)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertFalse(activate.isFinishing)

        // the code the server made activates the request; back on the list the tile is active
        field.setText(code)
        assertEquals(null, activate.findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error)
        button.performClick()
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("Your request has been activated.") }
        assertEquals("active", TestApp.server.request(1)!!.get("status").asString)
        assertEquals(setOf("shareholder"), group("company", 4))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activate.isFinishing)
        assertEquals("Active", TestApp.scrollTo(list, ViewIds.companyNameTextView, "Delta Logistics S.A.")
            .findViewById<TextView>(ViewIds.requestStatus).text.toString())
    }
}
