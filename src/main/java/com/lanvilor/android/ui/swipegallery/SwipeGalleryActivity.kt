/*
 * Shows a full-screen swipeable gallery of the items passed in the launching intent. Except on
 * landscape tablets, a bottom sheet under the pager shows the current item's description. The view
 * model is built from the intent extras, the pager opens on the item flagged as clicked, and each
 * page change rewrites the description. Ellipsis can only be detected after the text is laid out,
 * so the first description is shown from a global-layout callback. If the text fits, the sheet is
 * collapsed and locked. If it is cut off, the sheet is unlocked and single taps on the pager or
 * the description toggle it.
 */
package com.lanvilor.android.ui.swipegallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvilor.android.R
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem
import kotlinx.android.synthetic.main.activity_swipe_gallery.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.lanvilor.android.ui.swipegallery.GalleryContent as SwipeGalleryViewModel

class SwipeGalleryActivity : BaseActivity() {

    companion object {

        private const val EXTRA_ITEMS = "EXTRA_ITEMS"
        private const val EXTRA_LEGAL_ENTITY_NAME = "EXTRA_LEGAL_ENTITY_NAME"

        /**
         * The items travel as a list extra and are read back by getItems. clearTask is passed on
         * to createIntent.
         */
        fun start(context: Context, items: ArrayList<out SwipeGalleryItem>, legalEntityName: String, clearTask: Boolean = false) {
            val intent = createIntent(context, clearTask)
            intent.apply {
                putExtra(EXTRA_ITEMS, items)
                putExtra(EXTRA_LEGAL_ENTITY_NAME, legalEntityName)
            }
            context.startActivity(intent)
        }

        /**
         * With clearTask the activity becomes the root of a new task and any activities already in
         * that task are cleared. Otherwise a plain explicit intent is returned.
         */
        fun createIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, SwipeGalleryActivity::class.java)
            if (clearTask) {
                intent.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
            return intent
        }
    }

    /**
     * Assigned only when not on a landscape tablet, so every use must stay behind that check.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<LinearLayoutCompat>

    private val isLandscapeTablet by lazy {
        resources.getBoolean(R.bool.is_landscape_tablet)
    }

    /**
     * Koin creates the view model lazily on first access, so the intent extras are read then, not
     * at construction.
     */
    private val viewModel: SwipeGalleryViewModel by viewModel { parametersOf(getLegalEntityName(), getItems()) }

    override val layoutId = R.layout.activity_swipe_gallery
    override val needsInjection = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On landscape tablets the sheet, its slide callback and all lock handling are skipped.
        if (!isLandscapeTablet) {
            bottomSheet = BottomSheetBehavior.from(descriptionBottomSheet)
            setupBottomSheetCallback()
        }

        setupViewPager()
        showLayoutAfterMeasurement()
    }

    private fun setupViewPager() {
        companyNameTextView.text = viewModel.legalEntityName

        val items = viewModel.itemsWithUrl
        if (items != null) {
            val nestedFragmentManager = supportFragmentManager
            val adapter = GalleryPagerAdapter(nestedFragmentManager)
            adapter.setItems(items)
            swipeGalleryViewPager.adapter = adapter

            // firstOrNull and indexOf both return the first match. For example, items [a, b, c]
            // with b flagged gives page 1.
            val clickedItem = items.firstOrNull { it.wasClicked }
            clickedItem?.let {
                val index = items.indexOf(clickedItem)
                with(viewModel) {
                    // The view-model flag is cleared after the first jump, so a view model
                    // retained across recreation does not pull the pager back to the clicked item.
                    if (isVisible) {
                        swipeGalleryViewPager.currentItem = index
                        isVisible = false
                    }
                }
            }
        }

        swipeGalleryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Only onPageSelected(position) reacts, refreshing the description for the newly shown page.
            override fun onPageSelected(position: Int) {
                showDescription(position)
            }
        })
    }

    private fun setupBottomSheetCallback() {
        bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.3 the gradient and
            // the full description are 30% opaque and the read-more view 70%, so the two texts
            // cross-fade. The inequality check skips redundant alpha writes, and the NaN check
            // keeps an invalid offset out of the views.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                gradientFrame.apply {
                    if (alpha != slideOffset && !slideOffset.isNaN()) {
                        alpha = slideOffset
                    }
                }

                with(descriptionTextView) {
                    if (alpha != slideOffset && !slideOffset.isNaN()) {
                        alpha = slideOffset
                    }
                }

                with(descriptionTextViewReadMore) {
                    val alphaRead = 1 - slideOffset
                    if (alpha != alphaRead && !alphaRead.isNaN()) {
                        alpha = 1 - slideOffset
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })
    }

    private fun showLayoutAfterMeasurement() {
        window.decorView.rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener stays registered and fires on every layout pass. The flag makes the
                // first description display happen only once, after the views have real sizes.
                if (!isInitialized) {
                    showDescription(swipeGalleryViewPager.currentItem)
                    isInitialized = true
                }
            }
        })
    }

    private fun toggleBottomSheet() {
        with(bottomSheet) {
            // Taps while the sheet is dragging or settling fall through both branches and do
            // nothing.
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                state = BottomSheetBehavior.STATE_EXPANDED
            } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                collapseBottomSheet()
            }
        }
    }

    private fun collapseBottomSheet() {
        // Scrolling the description to the top first means a re-expanded sheet starts at the
        // beginning of the text.
        resetDescriptionScroll()
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private var isInitialized = false

    /**
     * Sets both the sheet's full text and the read-more view. The read-more view's ellipsis
     * decides whether the sheet is unlocked for taps or collapsed and locked.
     */
    private fun showDescription(position: Int) {
        val description = viewModel.getDescription(position)
        descriptionTextView.text = description

        if (!isLandscapeTablet) {
            descriptionTextViewReadMore.text = description

            if (isDescriptionEllipsized()) {
                setupToolbar()
            } else {
                collapseBottomSheet()
                findProgressView()
            }
        }
        resetDescriptionScroll()
    }

    /**
     * Only the last line's ellipsis count matters. A layout that is still null (not yet measured),
     * or one with no lines, counts as not ellipsized, which leads showDescription to lock the
     * sheet.
     */
    private fun isDescriptionEllipsized(): Boolean {
        var ellipsized = false
        val layout = descriptionTextViewReadMore.layout
        if (layout != null) {
            val lines = layout.lineCount
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    ellipsized = true
                }
            }
        }
        return ellipsized
    }

    private fun getItems(): List<SwipeGalleryItem>? {
        return intent.getParcelableArrayListExtra(EXTRA_ITEMS)
    }

    private fun getLegalEntityName(): String {
        return intent.getStringExtra(EXTRA_LEGAL_ENTITY_NAME)
    }

    /**
     * Locks the sheet and installs listeners that consume nothing, replacing the tap detectors
     * from setupToolbar so taps stop toggling the sheet. The cast throws ClassCastException unless
     * the sheet's behavior is a LockableBottomSheetBehavior.
     */
    private fun findProgressView() {
        (bottomSheet as LockableBottomSheetBehavior<LinearLayoutCompat>).setLocked(true)
        swipeGalleryViewPager.setOnTouchListener(DisableTouchListener.instance)
        descriptionScrollView.setOnTouchListener(DisableScrollTouchListener.instance)
    }


    // Set Locked for the BottomSheet back to false and toggle it on single taps
    // on the pager and on the description.
    private fun setupToolbar() {
        (bottomSheet as LockableBottomSheetBehavior<LinearLayoutCompat>).setLocked(false)

        // Each call builds new detectors and replaces the previous listeners, so repeated page
        // changes do not stack handlers.
        val swipeGalleryViewPager = swipeGalleryViewPager
        swipeGalleryViewPager.setOnTouchListener(DetectorTouchListener(GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleBottomSheet()
                return super.onSingleTapUp(e)
            }
        })))

        val layoutDescription = descriptionScrollView
        layoutDescription.setOnTouchListener(ScrollDetectorTouchListener(GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleBottomSheet()
                return super.onSingleTapUp(e)
            }
        })))
    }

    /**
     * Returning false lets the view keep its normal swipe and scroll handling. Installing the
     * shared instance only replaces whatever tap listener was set before.
     */
    private class DisableTouchListener private constructor() : View.OnTouchListener {

        companion object {
            val instance = DisableTouchListener()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    private class DisableScrollTouchListener private constructor() : View.OnTouchListener {

        companion object {
            val instance = DisableScrollTouchListener()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Passes every event to the detector so taps are recognized, but returns false so the view
     * still gets the event and paging or scrolling keeps working.
     */
    private class DetectorTouchListener constructor(private val mGestureDetector: GestureDetector) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            mGestureDetector.onTouchEvent(event)
            return false
        }
    }

    private class ScrollDetectorTouchListener constructor(private val mGestureDetector: GestureDetector) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            mGestureDetector.onTouchEvent(event)
            return false
        }
    }

    /**
     * FOCUS_UP scrolls the description to its top.
     */
    private fun resetDescriptionScroll() {
        descriptionScrollView.fullScroll(View.FOCUS_UP)
    }
}
