/*
 * Robolectric tests for the user's relations and requests lists and for the forms that send
 * shareholder and investor requests. Each test checks both the screens and what the fake server
 * stores afterwards. Before each test the server is reset and `main` is opened again, so every
 * test starts from the same data. Screens are reached by tapping through the app, mostly from the
 * user profile, and each next activity is built from the intent its predecessor started.
 * serverCall changes server data outside the app, using the same user's token, so the tests can
 * see how the screens react. The form helpers fill the shared person fields the same way on both
 * forms, and assertStoredPerson checks one fixed set of stored values.
 */
package com.lanvilor.android

import android.app.Activity
import android.content.DialogInterface
import android.app.DatePickerDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.SearchView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ViewIds
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.lanvilor.android.ui.assigninvestor.AssignAsInvestorActivity
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity
import com.lanvilor.android.ui.assignshareholder.AssignAsShareholderActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.requests.RequestsActivity
import com.lanvilor.android.ui.requestsent.RequestSentActivity
import com.lanvilor.android.ui.relations.RelationsActivity
import com.lanvilor.android.ui.userprofile.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Issue 7: relations, requests, activating a request, and shareholder and investor requests. */
@RunWith(RobolectricTestRunner::class)
class RelationsRequestsTest {

    /**
     * Starts the server once for the class; signIn resets it before every test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    private lateinit var main: MainActivity

    /**
     * Resets the server before opening `main`, so the app's first load already sees the reset
     * data.
     */
    @Before
    fun signIn() {
        TestApp.server.reset()
        main = TestApp.openMain()
    }

    /** Main -> the profile image on the Watchlist tab -> the user profile. */
    private fun profile(): UserProfileActivity {
        // The profile image sits on main's first screen; its click starts the profile activity,
        // which TestApp.next picks up from `main`.
        main.findViewById<View>(ViewIds.profileImage).performClick()
        val profile = TestApp.next<UserProfileActivity>(main)!!
        TestApp.settle()
        return profile
    }

    /**
     * Asserts the entry is visible before clicking, so a hidden entry fails with "not shown"
     * rather than as a missing activity. The returned activity is the one started from `from`,
     * settled once more after it is returned.
     */
    private fun open(from: Activity, id: Int): Activity {
        val view = from.findViewById<View>(id)
        assertTrue("not shown", view.isShown)
        view.performClick()
        TestApp.settle()
        return TestApp.next<Activity>(from)!!.also { TestApp.settle() }
    }

    /** The texts of view [textId] of the rows laid out. */
    private fun rowTexts(list: RecyclerView, textId: Int): List<String> {
        // Settles briefly first, so a just-changed adapter has laid out its rows; a row lacking
        // the text view would throw.
        TestApp.settle(50)
        return TestApp.rows(list, 6000).map { it.findViewById<TextView>(textId).text.toString() }
    }

    /**
     * With submit false only the query text changes; the tests rely on the screens searching on
     * that text change alone.
     */
    private fun search(activity: Activity, text: String) =
        activity.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery(text, false)

    /**
     * Presses a button of the most recent dialog; the cast fails if that dialog is not an
     * appcompat AlertDialog.
     */
    private fun answerDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        TestApp.settle()
    }

    /** Calls the server as another device of the user would. */
    private fun serverCall(method: String, path: String) {
        // The address is the server base plus the path without its leading slash, and the call is
        // signed with a fresh login token for the test user.
        val c = URL(TestApp.server.baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + TestApp.server.login("anna"))
        c.setRequestProperty("Accept", "application/json")
        // Reading responseCode sends the request; any status other than 200 fails the test before
        // the app is checked against the changed data.
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    /**
     * The set of role strings, such as follower or shareholder, that the test user holds on one
     * target.
     */
    private fun group(type: String, id: Int) = TestApp.server.userGroup("anna", type, id)

    @Test
    fun relationsListSearchChipsPagingRefreshEmptyAndResign() {
        val relations = open(profile(), ViewIds.relationsLayout) as RelationsActivity
        val list = relations.findViewById<RecyclerView>(ViewIds.relationsRecyclerView)
        // The relations screen starts with a first page of three rows.
        TestApp.waitUntil { list.adapter!!.itemCount == 3 }

        // paging: the next page comes when the list is scrolled to its end
        list.scrollToPosition(2)
        // Scrolling to the last of the three rows loads the next page, so the list grows to six.
        TestApp.waitUntil { list.adapter!!.itemCount == 6 }

        // search
        search(relations, "acme")
        // The matching company has two relations, so its name appears on both rows.
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Acme Energy AG", "Acme Energy AG") }
        search(relations, "")
        // Clearing the query brings back at least the first page; >= also accepts pages that are
        // already loaded.
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // a relation chip, then clearing all chips
        relations.findViewById<Chip>(ViewIds.chipShareholder).performClick()
        // With the shareholder chip on, a single shareholder row remains.
        TestApp.waitUntil { rowTexts(list, ViewIds.relationTextView) == listOf("Shareholder") }
        val clear = relations.findViewById<View>(ViewIds.clearAllRelationsFiltersButton)
        assertTrue(clear.isShown)
        clear.performClick()
        // Clearing all chips restores the list and hides the clear button itself.
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 && !clear.isShown }

        // the empty view
        search(relations, "nothing like this")
        TestApp.waitUntil { relations.findViewById<View>(ViewIds.noEntriesView).isShown }
        search(relations, "")
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 && !relations.findViewById<View>(ViewIds.noEntriesView).isShown }

        // resign after confirming: the server removes the relation, the tile goes
        search(relations, "borealis")
        // A search that narrows to one company puts its row at child 0, which the resign tap below
        // relies on.
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Borealis Tech") }
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        assertTrue(TestApp.dialogTexts().contains("Do you want to resign from this relation?"))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Both sides are awaited: the server drops the follower role on company 2, and the list,
        // still filtered by the search, becomes empty.
        TestApp.waitUntil { "follower" !in group("company", 2) && list.adapter!!.itemCount == 0 }
        assertTrue(relations.findViewById<View>(ViewIds.noEntriesView).isShown)

        // a primary admin cannot resign
        search(relations, "emerald")
        // Filtered to the single relation in which the user is primary admin.
        TestApp.waitUntil { rowTexts(list, ViewIds.relationTextView) == listOf("Primary admin") }
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        assertTrue(TestApp.dialogTexts().contains("You cannot resign from this relation."))
        // Dismissing the refusal leaves the role on the server and the row in the list, as the
        // next two checks show.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue("primary_admin" in group("company", 5))
        assertEquals(1, list.adapter!!.itemCount)

        // one already gone: its request was cancelled elsewhere
        search(relations, "delta")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("Delta Logistics S.A.") }
        // Removes the relation on the server first, so the app still shows a row the server no
        // longer has.
        serverCall("DELETE", "/api/shareholders/1")
        list.getChildAt(0).findViewById<View>(ViewIds.resignButton).performClick()
        TestApp.settle()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // After confirming, the removal comes back as a second dialog; the wait requires it to be
        // showing with the already-removed text.
        TestApp.waitUntil { ShadowDialog.getLatestDialog().isShowing && TestApp.dialogTexts().contains("This relation has already been removed.") }
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Acknowledging that dialog drops the stale row from the list.
        TestApp.waitUntil { list.adapter!!.itemCount == 0 }

        // pull to refresh shows what the server holds now
        search(relations, "paypilot")
        TestApp.waitUntil { rowTexts(list, ViewIds.countryOrCompanyName) == listOf("PayPilot sp. z o.o.") }
        // The server drops this relation while its row is still shown; the pull to refresh then
        // reloads the list without it.
        serverCall("DELETE", "/api/shareholders/2")
        val refresh = relations.findViewById<SwipeRefreshLayout>(ViewIds.relationsPullToRefreshLayout)
        TestApp.pullToRefresh(refresh)
        // Waits for the refresh spinner to stop as well, so the checks run after the reload has
        // ended.
        TestApp.waitUntil { !refresh.isRefreshing && list.adapter!!.itemCount == 0 }
        assertTrue(relations.findViewById<View>(ViewIds.noEntriesView).isShown)
    }

    @Test
    fun requestsListSearchChipsPagingAndCancel() {
        val from = profile()
        from.findViewById<View>(ViewIds.requestsLayout).performClick()
        // Built directly with Robolectric rather than through TestApp.next, so the controller is
        // kept for the recreate at the end.
        val screen = Robolectric.buildActivity(RequestsActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val requests = screen.get()
        TestApp.settle()
        val list = requests.findViewById<RecyclerView>(ViewIds.requestsRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount == 3 }
        // The first page holds three requests in this status order.
        assertEquals(listOf("Active", "Active", "To confirm"), rowTexts(list, ViewIds.requestStatus))

        // paging
        list.scrollToPosition(2)
        // Paging adds one more request, for four in all.
        TestApp.waitUntil { list.adapter!!.itemCount == 4 }

        // search
        search(requests, "paypilot")
        TestApp.waitUntil { rowTexts(list, ViewIds.companyNameTextView) == listOf("PayPilot sp. z o.o.") }
        search(requests, "")
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }

        // status chips: pending, then pending and active
        requests.findViewById<Chip>(ViewIds.chipPending).performClick()
        // The pending chip alone leaves one company.
        TestApp.waitUntil { rowTexts(list, ViewIds.companyNameTextView) == listOf("Delta Logistics S.A.") }
        requests.findViewById<Chip>(ViewIds.chipActive).performClick()
        // Adding the active chip widens the filter, so active and pending rows both show.
        TestApp.waitUntil { rowTexts(list, ViewIds.requestStatus) == listOf("Active", "Active", "Pending") }

        // cancelling the pending request after confirming
        val delta = TestApp.scrollTo(list, ViewIds.companyNameTextView, "Delta Logistics S.A.")
        // A pending request shows no activate arrow; the activation test checks that a to-confirm
        // request does.
        assertFalse(delta.findViewById<View>(ViewIds.activateArrow).isShown)
        delta.findViewById<View>(ViewIds.cancelRequestButton).performClick()
        TestApp.settle()
        assertTrue(TestApp.dialogTexts().contains("Do you want to cancel this request?"))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Request 1 is gone from the server, and the list, with both chips still on, keeps two
        // rows.
        TestApp.waitUntil { TestApp.server.request(1) == null && list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Active", "Active"), rowTexts(list, ViewIds.requestStatus))
        // The cancelled request was for company 4, so the user holds no role there.
        assertTrue(group("company", 4).isEmpty())
        // after a rotation the cancelled request stays gone
        screen.recreate()
        TestApp.settle()
        assertEquals(2, screen.get().findViewById<RecyclerView>(ViewIds.requestsRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun activatingARequestWithItsCodeAfterAWrongOneAndResendingTheCode() {
        // Puts request 1 into the to-confirm state and returns its activation code, which the test
        // later uses as the right code.
        val code = TestApp.server.approveRequest(1)
        val requests = open(profile(), ViewIds.requestsLayout)
        val list = requests.findViewById<RecyclerView>(ViewIds.requestsRecyclerView)
        requests.findViewById<Chip>(ViewIds.chipToConfirm).performClick()
        // The to-confirm chip shows two requests, and the approved one is second.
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
        // Picks a six-digit code that differs from the real one: 000000, or 111111 when the real
        // code is 000000.
        field.setText(if (code == "000000") "111111" else "000000")
        assertTrue(button.isEnabled)
        button.performClick()
        // The wrong code is rejected with a field error, and the server still keeps the request as
        // to confirm.
        TestApp.waitUntil { activate.findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error?.toString() == "The activation code is invalid." }
        assertEquals("to_confirm", TestApp.server.request(1)!!.get("status").asString)

        // resending the code
        activate.findViewById<View>(ViewIds.resendCodeButton).performClick()
        // Resending shows a dialog, and the server then counts one sent code.
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(TestApp.dialogTexts().contains("The activation code has been sent again."))
        assertEquals(1, TestApp.server.request(1)!!.get("code_sent").asInt)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Dismissing the resend dialog keeps the activation screen open for another try.
        assertFalse(activate.isFinishing)

        // the code the server made activates the request; back on the list the tile is active
        field.setText(code)
        // Typing a new code clears the earlier field error before the next submit.
        assertEquals(null, activate.findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error)
        button.performClick()
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && TestApp.dialogTexts().contains("Your request has been activated.") }
        // Activation makes the request active on the server and gives the user the shareholder
        // role on company 4 and nothing else.
        assertEquals("active", TestApp.server.request(1)!!.get("status").asString)
        assertEquals(setOf("shareholder"), group("company", 4))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Only the OK of the success dialog closes the activation screen.
        assertTrue(activate.isFinishing)
        // The requests screen is still alive underneath, and its tile for the request now reads
        // Active.
        assertEquals("Active", TestApp.scrollTo(list, ViewIds.companyNameTextView, "Delta Logistics S.A.")
            .findViewById<TextView>(ViewIds.requestStatus).text.toString())
    }

    private fun type(activity: Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    /** Picks [year]-[month]-[day] in the birth date picker the field opens. */
    private fun pickBirthDate(activity: Activity, year: Int, month: Int, day: Int) {
        // The birth date field opens a date picker dialog on click instead of taking typed text.
        activity.findViewById<View>(ViewIds.birthdateField).performClick()
        TestApp.settle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so picking 1990, 1, 15 calls updateDate(1990, 0,
        // 15), and the field then reads 1990-01-15.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
    }

    /** Opens the country picker and picks the entry at [position]. */
    private fun pickCountry(activity: Activity, position: Int) {
        val picker = activity.findViewById<AutoCompleteTextView>(ViewIds.countryAutoCompleteTextView)
        // Focus opens the suggestion popup; the assertion fails early if it did not.
        picker.requestFocus()
        TestApp.settle()
        assertTrue(picker.isPopupShowing)
        // Highlights the entry at the given position, and performCompletion then commits it as if
        // it had been tapped.
        picker.listSelection = position
        picker.performCompletion()
    }

    /** The person fields of both request forms, as the user fills them. */
    private fun fillPerson(form: Activity) {
        // Fills every person field in turn. The birth date and the country go through their
        // pickers, and the test expects list position 2 to be stored as country id 3.
        type(form, ViewIds.firstNameField, "Anna")
        type(form, ViewIds.lastNameField, "Adler")
        pickBirthDate(form, 1990, 1, 15)
        assertEquals("1990-01-15", form.findViewById<EditText>(ViewIds.birthdateField).text.toString())
        pickCountry(form, 2)
        type(form, ViewIds.addressField, "Marszalkowska 1")
        type(form, ViewIds.cityField, "Warsaw")
        type(form, ViewIds.postcodeField, "00-001")
        type(form, ViewIds.phoneField, "+48221234567")
    }

    /**
     * The error holders of the person fields, in the order in which the validation errors are
     * asserted.
     */
    private val personFields = listOf(ViewIds.firstNameTextInputLayout, ViewIds.lastNameTextInputLayout,
        ViewIds.birthdateTextInputLayout, ViewIds.countryTextLayout, ViewIds.addressTextInputLayout,
        ViewIds.cityTextInputLayout, ViewIds.postcodeTextLayout, ViewIds.phoneTextLayout)

    private fun assertStoredPerson(kind: String, type: String, id: Int) {
        // Reads the newest request on the server, so this must run right after the form's request
        // has been sent.
        val stored = TestApp.server.request(TestApp.server.latestRequestId())!!
        assertEquals(kind, stored["kind"].asString)
        assertEquals(type, stored["target_type"].asString)
        assertEquals(id, stored["target_id"].asInt)
        assertEquals("pending", stored["status"].asString)
        // Each text field is stored as typed, and the birth date is stored in the year-month-day
        // form the field shows.
        assertEquals(listOf("Anna", "Adler", "1990-01-15", "Marszalkowska 1", "Warsaw", "00-001", "+48221234567"),
            listOf("first_name", "last_name", "birth_date", "address", "city", "post_code", "phone_number").map { stored[it].asString })
        assertEquals(3, stored["country_id"].asInt)
    }

    /** The request-sent screen the form opened; OK closes it. */
    private fun requestSent(form: Activity) {
        // The form finishes itself once the request is accepted, and the request-sent screen is
        // the activity it started.
        TestApp.waitUntil { form.isFinishing }
        val sent = TestApp.next<RequestSentActivity>(form)!!
        sent.findViewById<View>(ViewIds.buttonOkRequestSent).performClick()
        assertTrue(sent.isFinishing)
    }

    @Test
    fun assignAsShareholderFromCompanyDetails() {
        // Opens the companies tab; the toolbar title shows when the chosen company's details are
        // on screen.
        TestApp.openTab(main, 1)
        val list = main.findViewById<RecyclerView>(ViewIds.companiesRecyclerView)
        TestApp.waitUntil { list.adapter!!.itemCount >= 3 }
        TestApp.scrollTo(list, ViewIds.companyNameTextView, "Borealis Tech").performClick()
        TestApp.waitUntil { main.findViewById<TextView>(ViewIds.childToolbarTextView)?.text == "Borealis Tech" }
        val assign = main.findViewById<View>(ViewIds.assignAsShareholderButton)
        // The wait covers the assign button appearing later than the title.
        TestApp.waitUntil { assign.isShown }
        assign.performClick()
        val form = TestApp.next<AssignAsShareholderActivity>(main)!!
        TestApp.settle()
        assertEquals("Borealis Tech", form.findViewById<TextView>(ViewIds.companyNameAssign).text.toString())

        // validation: every field says what is wrong, and nothing is sent
        form.findViewById<View>(ViewIds.buttonAssign).performClick()
        // An empty submit sets an error on all eight fields; the three required-field errors
        // belong to the birth date, the address and the city.
        TestApp.settle()
        assertEquals(listOf("Please enter a valid first name.", "Please enter a valid last name.", "This field is required.",
            "Please select a country.", "This field is required.", "This field is required.",
            "Please enter a valid postcode.", "Please enter a valid phone number."), personFields.map { TestApp.error(form, it) })
        // Each of these values is still rejected, and a country that is typed rather than picked
        // counts as none selected.
        type(form, ViewIds.firstNameField, "A")
        type(form, ViewIds.cityField, "10115")
        type(form, ViewIds.postcodeField, "1")
        type(form, ViewIds.phoneField, "0170 123")
        type(form, ViewIds.countryAutoCompleteTextView, "Atlantis")
        form.findViewById<View>(ViewIds.buttonAssign).performClick()
        TestApp.settle()
        assertEquals("Please enter a valid first name.", TestApp.error(form, ViewIds.firstNameTextInputLayout))
        assertEquals("Please enter a valid city.", TestApp.error(form, ViewIds.cityTextInputLayout))
        assertEquals("Please enter a valid postcode.", TestApp.error(form, ViewIds.postcodeTextLayout))
        assertEquals("Please enter a valid phone number.", TestApp.error(form, ViewIds.phoneTextLayout))
        assertEquals("Please select a country.", TestApp.error(form, ViewIds.countryTextLayout))
        // The latest request id is still 4, so no invalid submit reached the server.
        assertEquals(2L, TestApp.server.latestRequestId() - 2)

        // a valid form sends the request, then the request-sent screen; the button hides afterwards
        type(form, ViewIds.countryAutoCompleteTextView, "")
        fillPerson(form)
        form.findViewById<View>(ViewIds.buttonAssign).performClick()
        requestSent(form)
        assertStoredPerson("shareholder", "company", 2)
        // The user now holds a pending shareholder role on company 2.
        assertTrue("shareholder_pending" in group("company", 2))
        // Once the request is pending, the details screen hides the assign button.
        TestApp.waitUntil { !assign.isShown }
    }

    /**
     * The view of the fragment in main's container; the !! fails the test if none is shown.
     */
    private fun screen(): View = main.supportFragmentManager.findFragmentById(ViewIds.frameContainer)!!.requireView()

    private fun rowNamed(list: RecyclerView, name: String): View {
        // Waits until a laid-out row shows the name, then returns the first child row whose
        // visible texts include it.
        TestApp.waitUntil { TestApp.rows(list, 6000).any { name in TestApp.visibleTexts(it) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { name in TestApp.visibleTexts(it) }
    }

    /** Taps the shown assign-as-investor button of the detail screen and returns the form it opens. */
    private fun openInvestorForm(name: String): AssignAsInvestorActivity {
        // Reads from the current detail fragment; the assertion fails if this detail screen shows
        // no investor button.
        val button = screen().findViewById<View>(ViewIds.assignAsInvestorButton)
        assertTrue(button.isShown)
        button.performClick()
        val form = TestApp.next<AssignAsInvestorActivity>(main)!!
        TestApp.settle()
        // The form names the fund or startup it was opened for.
        assertEquals(name, form.findViewById<TextView>(ViewIds.fundNameAssign).text.toString())
        return form
    }

    @Test
    fun assignAsInvestorFromFundDetailsAndFromStartupDetails() {
        // a fund: Funds managers tab -> Northstar Capital -> its Funds tab -> Northstar Bond Income
        TestApp.openTab(main, 3)
        rowNamed(screen().findViewById(ViewIds.fundManagersRecyclerView), "Northstar Capital").performClick()
        TestApp.settle(1000)
        val tabs = screen().findViewById<TabLayout>(ViewIds.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Funds" }.select()
        TestApp.settle(800)
        rowNamed(screen().findViewById(ViewIds.fundsRecyclerView), "Northstar Bond Income").performClick()
        TestApp.settle(1000)
        val fund = openInvestorForm("Northstar Bond Income")
        // Funds show a terms switch, which the startup form hides.
        val terms = fund.findViewById<Switch>(ViewIds.termsAcceptSwitch)
        assertTrue(terms.isShown)
        fillPerson(fund)
        // the fund's terms must be accepted first
        fund.findViewById<View>(ViewIds.buttonAssign).performClick()
        // Without accepted terms the form stays open, no request is stored because the latest id
        // remains 4, and no person field shows an error, so the terms alone blocked the submit.
        TestApp.settle()
        assertFalse(fund.isFinishing)
        assertEquals(4L, TestApp.server.latestRequestId())
        personFields.forEach { assertEquals(null, TestApp.error(fund, it)) }
        // Turning the switch on lets the same filled form be sent.
        terms.performClick()
        fund.findViewById<View>(ViewIds.buttonAssign).performClick()
        requestSent(fund)
        // The stored request is an investor request for fund 2.
        assertStoredPerson("investor", "fund", 2)
        assertTrue("investor_pending" in group("fund", 2))

        // a startup: Startups tab -> MediScan Labs; no terms there
        TestApp.openTab(main, 2)
        TestApp.settle(600)
        // The search brings the startup among the rows the list has laid out.
        screen().findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery("mediscan", false)
        TestApp.settle(1300)
        rowNamed(screen().findViewById(ViewIds.startupsRecyclerView), "MediScan Labs").performClick()
        TestApp.settle(1000)
        val startup = openInvestorForm("MediScan Labs")
        // No terms switch is shown for a startup, so the filled form is sent at once.
        assertFalse(startup.findViewById<View>(ViewIds.termsAcceptSwitch).isShown)
        fillPerson(startup)
        startup.findViewById<View>(ViewIds.buttonAssign).performClick()
        requestSent(startup)
        // The stored request is an investor request for startup 3, and the user then holds a
        // pending investor role on it.
        assertStoredPerson("investor", "startup", 3)
        assertTrue("investor_pending" in group("startup", 3))
    }
}
