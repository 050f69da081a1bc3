/*
 * Robolectric tests that drive the app from the main screen into a news item's details and on to
 * the media screens it links to. The fake server is started once for the class and reset before
 * each test. Every test opens the main activity and assigns `main`, then reaches a news item from
 * its watchlist tile or through the notifications list. Screens shown as fragments are read
 * through the fragment in the main container. Screens that are separate activities are either
 * built from the intent `main` recorded as started, or checked only through that intent's extras.
 */
package com.lanvilor.android

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView
import com.lanvilor.android.network.model.base.Attachment
import androidx.viewpager.widget.ViewPager
import app.companydetails.CompanyDetailsFragment
import com.appunite.appunitevideoplayer.PlayerActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.lanvilor.android.ui.image.ImageActivity
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.news.detail.NewsDetailsFragment
import app.ui.ViewIds
import com.lanvilor.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Issue 13: news details and the media screens (gallery, image viewer, video players). */
@RunWith(RobolectricTestRunner::class)
class NewsMediaTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    @Before
    fun freshServer() = TestApp.server.reset()

    /**
     * Assigned by openNews or directly by a test, and read by shown(), so it must be set before
     * shown() is called.
     */
    private lateinit var main: MainActivity

    /**
     * The fragment now in the main container; the !! fails the test at once if nothing is shown
     * there.
     */
    private fun shown(): Fragment = main.supportFragmentManager.findFragmentById(R.id.frameContainer)!!

    /** Signs anna in, starts the app and taps the watchlist tile titled [title]. */
    private fun openNews(title: String): View {
        main = TestApp.openMain()
        TestApp.settle(800)
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        // scrollTo finds the tile whose title view shows this text, and the click opens the
        // details inside the same activity.
        TestApp.scrollTo(list, ViewIds.newsTitleTextView, title).performClick()
        TestApp.settle(1000)
        // Fails here if the tile opened some other screen; the details view is returned for the
        // caller's lookups.
        assertTrue(shown() is NewsDetailsFragment)
        return shown().requireView()
    }

    @Test
    fun newsDetailsFromItsTileShowEverythingOpenTheIssuerAndShare() {
        val root = openNews("Acme Energy raises its outlook")
        assertEquals("Acme Energy raises its outlook", root.findViewById<TextView>(ViewIds.titleTextView).text.toString())
        val header = root.findViewById<View>(ViewIds.headerView)
        // The name view holds the issuer's name and, on the next line, the kind of publication;
        // startsWith leaves any further text unchecked.
        assertTrue(header.findViewById<TextView>(ViewIds.companyNameTextView).text.startsWith("Acme Energy AG\npublished Company news"))
        // Only the shape is checked, two digits, two digits and four digits joined by dots, so any
        // date in that form passes.
        assertTrue(Regex("""\d\d\.\d\d\.\d{4}""").matches(header.findViewById<TextView>(ViewIds.dateTextView).text))
        val description = root.findViewById<TextView>(ViewIds.descriptionTextView)
        assertEquals("Acme expects higher output this year. Read the outlook.", description.text.toString().trim())
        // single() fails if the description carries no link or more than one, so exactly one
        // URLSpan must be present.
        val link = (description.text as Spanned).getSpans(0, description.text.length, URLSpan::class.java).single()
        assertEquals("https://acme-energy.example/outlook", link.url)
        // attachments, images and the issuer's latest news
        val texts = TestApp.visibleTexts(root)
        // containsAll ignores order and any other texts on screen; the attachments header must
        // count two entries.
        assertTrue(texts.containsAll(listOf("Attachments (2)", "Ad hoc release.pdf", "Output chart.png", "Letter to our shareholders")))
        assertEquals(1, root.findViewById<RecyclerView>(ViewIds.imagesRecyclerView).adapter!!.itemCount)
        assertTrue(root.findViewById<View>(ViewIds.imagesRecyclerView).isShown)
        // share: the system chooser with the news' web address
        root.findViewById<View>(ViewIds.fragmentNewsDetailsContent).findViewById<View>(ViewIds.shareIconImageButton).performClick()
        // Sharing starts an activity, so the check reads the intent Robolectric recorded rather
        // than a new screen.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT; only that inner intent carries
        // the shared text.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/news/1"))
        // the issuer opens its details
        header.findViewById<View>(ViewIds.companyNameTextView).performClick()
        TestApp.settle(1000)
        assertTrue(shown() is CompanyDetailsFragment)
        assertEquals("Acme Energy AG", shown().requireView().findViewById<TextView>(ViewIds.companyNameTextView).text.toString())
    }

    @Test
    fun newsFromANotificationOpensOnItsDetails() {
        main = TestApp.openMain()
        TestApp.openTab(main, 4)
        // Opens a tab of main, finds the row whose texts include the notifications entry and opens
        // that list.
        TestApp.rows(main.findViewById(ViewIds.moreRecyclerView), 6000).first { "Notifications" in TestApp.visibleTexts(it) }.performClick()
        TestApp.settle(800)
        val list = main.findViewById<RecyclerView>(ViewIds.notificationsRecyclerView)
        // A partial match on the headline is enough to pick the notification row.
        TestApp.rows(list, 6000).first { TestApp.visibleTexts(it).any { t -> t.contains("Acme Energy raises") } }.performClick()
        TestApp.settle(1000)
        assertTrue(shown() is NewsDetailsFragment)
        // The title is read through `main` because the details fragment is shown inside main's
        // container.
        assertEquals("Acme Energy raises its outlook", main.findViewById<TextView>(ViewIds.titleTextView).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun swipeGalleryShowsPhotosSwipesAndTogglesTheDescriptionOnTap() {
        val root = openNews("Acme Energy raises its outlook")
        root.findViewById<View>(ViewIds.headerView).findViewById<View>(ViewIds.companyNameTextView).performClick()
        TestApp.settle(1000)
        val tabs = main.findViewById<TabLayout>(ViewIds.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Gallery" }.select()
        TestApp.settle()
        val albums = main.findViewById<RecyclerView>(ViewIds.galleryAlbumsRecyclerView)
        // waitUntil holds the test until the albums adapter reports both albums.
        TestApp.waitUntil { albums.adapter?.itemCount == 2 }
        TestApp.scrollTo(albums, ViewIds.galleryAlbumName, "Wind parks").performClick()
        TestApp.settle()
        main.findViewById<RecyclerView>(ViewIds.galleryAlbumRecyclerView).getChildAt(0).performClick()
        // The photo tap starts a separate activity; TestApp.start builds it from that intent so
        // its views can be read.
        val gallery = TestApp.start<SwipeGalleryActivity>(shadowOf(main).nextStartedActivity)
        TestApp.settle()
        assertEquals("Acme Energy AG", gallery.findViewById<TextView>(ViewIds.companyNameTextView).text.toString())
        val pager = gallery.findViewById<ViewPager>(ViewIds.swipeGalleryViewPager)
        assertEquals(2, pager.adapter!!.count)
        val description = gallery.findViewById<TextView>(ViewIds.descriptionTextView)
        // The first page shows the first photo's description; startsWith leaves the rest
        // unchecked.
        assertTrue(description.text.startsWith("North Sea park"))
        // a tap opens the description sheet, the next one closes it
        val sheet = BottomSheetBehavior.from(gallery.findViewById<View>(ViewIds.descriptionBottomSheet))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        // The sheet starts collapsed; one tap expands it and the second tap collapses it again.
        tap(pager)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        tap(pager)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        // swiping shows the next photo and its description
        pager.currentItem = 1
        TestApp.settle()
        assertEquals("Maintenance", description.text.toString())
        // a photo without a file stays out of the pager, and the page shows its own photo's description
        main.onBackPressed()
        TestApp.settle()
        TestApp.scrollTo(main.findViewById(ViewIds.galleryAlbumsRecyclerView), ViewIds.galleryAlbumName, "Headquarters").performClick()
        TestApp.settle()
        // The second tile is tapped, yet the pager has one page, so the gallery must place the
        // tapped photo among the photos that have files.
        main.findViewById<RecyclerView>(ViewIds.galleryAlbumRecyclerView).getChildAt(1).performClick()
        val office = TestApp.start<SwipeGalleryActivity>(shadowOf(main).nextStartedActivity)
        TestApp.settle()
        assertEquals(1, office.findViewById<ViewPager>(ViewIds.swipeGalleryViewPager).adapter!!.count)
        assertEquals("Berlin office", office.findViewById<TextView>(ViewIds.descriptionTextView).text.toString())
    }

    /**
     * Sends a down and an up event at the same point 50 ms apart, which is a short tap rather than
     * a long press or a drag. It then runs main-looper work due within two seconds, so delayed tap
     * handling and the sheet's settling finish before its state is read.
     */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun anImageAttachmentOpensInTheImageViewer() {
        val root = openNews("Acme Energy raises its outlook")
        // The attachments list is scrolled to the image file's link, and tapping it opens the
        // image viewer as a new activity.
        TestApp.scrollTo(root.findViewById(ViewIds.attachmentsRecyclerView), ViewIds.linkTextView, "Output chart.png").performClick()
        val image = TestApp.start<ImageActivity>(shadowOf(main).nextStartedActivity)
        // The drawable stays null until an image has been set on the view.
        TestApp.waitUntil { image.findViewById<ImageView>(ViewIds.imageView).drawable != null }
        // The viewer receives the whole attachment as a parcelable extra, not only its address.
        assertTrue(image.intent.getParcelableExtra<Attachment>("EXTRA_IMAGE")!!.url.endsWith("/files/output-chart.png"))
    }

    @Test
    fun aVideoLinkPlaysInTheWebViewAndAVideoFileInThePlayer() {
        val root = openNews("Borealis opens an office in Berlin")
        // This news item has a video link, and its player view is visible.
        assertTrue(root.findViewById<View>(ViewIds.playerView).isShown)
        root.findViewById<View>(ViewIds.playerView).performClick()
        val web = TestApp.start<WebViewPlayerActivity>(shadowOf(main).nextStartedActivity)
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this reads what
        // the web player was told to open.
        assertEquals("https://video.example/borealis-berlin", shadowOf(web.findViewById<WebView>(ViewIds.webViewPlayer)).lastLoadedUrl)

        // Back returns from the details to the watchlist, where the second news item is picked.
        main.onBackPressed()
        TestApp.settle()
        val list = main.findViewById<RecyclerView>(ViewIds.watchListRecyclerView)
        TestApp.scrollTo(list, ViewIds.newsTitleTextView, "GreenGrid wins a pilot town").performClick()
        TestApp.settle(1000)
        main.findViewById<View>(ViewIds.playerView).performClick()
        // This intent is only inspected and never started, so the player library's activity does
        // not run in the test.
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // A video file goes to the player activity as its file address in the extra_video_url
        // extra.
        assertTrue(player.getStringExtra("extra_video_url")!!.endsWith("/files/pilot.mp4"))
    }
}
