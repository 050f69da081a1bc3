package com.lanvilor.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import app.ui.ViewIds
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.app.MyApp
import com.lanvilor.android.ui.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the tests and the launcher share: the stand-in server (started once, its address handed to
 * the app through the settings the app reads), starting activities as the system would, waiting
 * for the app's background work, and reading what a screen shows.
 */
object TestApp {

    val server: StubServer by lazy { StubServer.start(0) }

    /**
     * Starts the server before MyApp is created and points the app at it; call it from @BeforeClass.
     * Each Robolectric sandbox (one per graphics mode) has its own TestApp and server, while the
     * settings are the JVM's: they are set again for the sandbox whose class runs now.
     */
    fun startServer() {
        server.reset()
        System.setProperty("lanvilor.baseUrl", server.baseUrl())
        System.setProperty("lanvilor.linkedInBaseUrl", server.linkedInBaseUrl())
    }

    val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp

    val preferences: AppPreferences get() = app.configuration

    /** Runs the main looper and waits for the app's background work until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Settles the app: runs the main looper until the background calls have answered. */
    fun settle(ms: Long = 400) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity the intent names and brings it to the resumed state. */
    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher activity of the manifest, started as the home screen would. */
    fun startLauncher(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return start(intent.setClassName(info.packageName, info.name))
    }

    /** The next activity [from] started, started in turn; null when it started none. */
    fun <T : Activity> next(from: Activity): T? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        return start(intent)
    }

    /** Follows the activities each one starts, from [first], and returns the last. */
    fun follow(first: Activity): Activity {
        var current = first
        while (true) {
            settle()
            current = next<Activity>(current) ?: return current
        }
    }

    /** Signs [user] in and starts the app as the launcher does; returns the MainActivity it ends on. */
    fun openMain(user: String = "anna"): MainActivity {
        preferences.accessToken = server.login(user)
        return follow(startLauncher()) as MainActivity
    }

    /** Clicks the bottom navigation tab at [position] of MainActivity and lets the screen load. */
    fun openTab(activity: Activity, position: Int) {
        val nav = activity.findViewById<ViewGroup>(ViewIds.bottomNavigation)
        nav.getChildAt(position).performClick()
        settle()
    }

    /** Scrolls [list] until a row whose view [textId] shows [text] is laid out, and returns that row. */
    fun scrollTo(list: androidx.recyclerview.widget.RecyclerView, textId: Int, text: String): View {
        var position = 0
        val loaded = { position < (list.adapter?.itemCount ?: 0) }
        // At the last row loaded so far, a next page may still be on its way: wait for it as waitUntil does.
        while (loaded() || runCatching { waitUntil(done = loaded) }.isSuccess) {
            list.scrollToPosition(position++)
            settle(60)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }
            if (row != null) return row
        }
        error("no row showing $text")
    }

    /** The rows of a RecyclerView laid out on a tall screen, [height] pixels high. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView, height: Int = 4000): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The first shown text of each row [list] has laid out now. */
    fun rowTexts(list: RecyclerView): List<String> =
        (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).first() }

    /** The first row [list] has laid out now that shows [name]. */
    fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in visibleTexts(it) }

    /** Types [text] into the toolbar search of [root] and lets the results load. */
    fun search(root: View, text: String) {
        root.findViewById<SearchView>(ViewIds.searchViewToolbar).setQuery(text, false)
        settle(1300)
    }

    /** The titles of the tabs of the TabLayout in [root]. */
    fun tabTitles(root: View): List<String> {
        val tabs = root.findViewById<TabLayout>(ViewIds.tabLayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** Selects the tab titled [title] in [root] and returns the view of the page it shows. */
    fun page(root: View, title: String): View {
        root.findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(tabTitles(root).indexOf(title))!!.select()
        settle(800)
        val pager = root.findViewById<ViewPager>(ViewIds.childFragmentsViewPager)
        return (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).requireView()
    }

    /** Scrolls [list] until its first field with [hint] is laid out, and returns that field. */
    fun scrollToField(list: androidx.recyclerview.widget.RecyclerView, hint: String): android.widget.EditText {
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            settle(60)
            val field = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.widget.EditText>(ViewIds.listEditText) }
                .firstOrNull { it.hint?.toString() == hint }
            if (field != null) return field
        }
        error("no field $hint")
    }

    /** The text of the first row view [textId] of [list] that shows one, scrolling as needed. */
    fun scrollToText(list: androidx.recyclerview.widget.RecyclerView, textId: Int): String {
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            settle(30)
            val view = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId) }.firstOrNull()
            if (view != null) return view.text.toString()
        }
        error("no row with view $textId")
    }

    /** Pulls [layout] down as a finger would: it turns to refreshing and tells its listener. */
    fun pullToRefresh(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
        val field = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        layout.isRefreshing = true
        (field.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The error the TextInputLayout [id] of [activity] shows, if any. */
    fun error(activity: Activity, id: Int): String? =
        activity.findViewById<TextInputLayout>(id).error?.toString()

    /** The texts of the dialog shown last. */
    fun dialogTexts(): List<String> = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Hands the latest push the server sent to [user]'s device to the app's push service. */
    fun deliverLatestPush(user: String) {
        val token = server.pushTokens(user).last()
        val service = Robolectric.buildService(com.lanvilor.android.network.push.PushMessagingService::class.java).create().get()
        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder(token).setData(server.pushes(token).last()).build())
        settle()
    }

    /** The texts of the shown TextViews (buttons included) of a screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> =
        visibleTexts(activity.window.decorView)

    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}
