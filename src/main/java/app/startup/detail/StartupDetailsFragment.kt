/*
 * Shows the details screen for one startup. The fragment reads the startup id from its arguments
 * and passes it to a Koin-provided StartupDetailPresenter. Once the view exists, it subscribes to
 * four presenter streams. The load-state stream drives progress and error UI, and the basic-info
 * stream fills the header, images, follow toggle and tabs. The following-state stream swaps the
 * follow toggle against a progress bar, and a separate signal hides the assign-as-investor button.
 * All view access goes through requireView(), so every handler depends on the subscriptions being
 * disposed at DESTROY_VIEW.
 */
package app.startup.detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.lanvilor.android.R
import app.ui.ViewIds
import app.network.api.UiState
import com.lanvilor.android.app.di.modules.GlideApp
import ui.base.fragment.BaseFragment
import app.main.MainTab
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.makeInvisible
import app.main.util.show
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import com.lanvilor.android.network.model.startups.StartupDetailsAvailableTabs
import com.lanvilor.android.ui.assigninvestor.AssignAsInvestorActivity
import com.lanvilor.android.ui.assigninvestor.InvestorSource
import app.company.employee.list.EmployerInfoProvider
import com.lanvilor.android.ui.main.MainActivity
import app.startups.StartupFollowingState
import com.lanvilor.android.ui.view.LanviLorNotFoundView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import kotlin.math.abs

/**
 * Also answers EmployerInfoProvider queries by forwarding to the presenter, so callers get
 * whatever name and background it holds at that moment, which may be null.
 */
class StartupDetailsFragment : BaseFragment(), EmployerInfoProvider {
    override val layoutId: Int = R.layout.fragment_startup_details

    /**
     * The presenter is built lazily on first access, with getStartupId() as its parameter, so the
     * arguments must already be set by then; newInstance guarantees that.
     */
    private val viewModel: StartupDetailPresenter by viewModel {
        parametersOf(getStartupId())
    }

    override fun getEmployerName(): String? =
        viewModel.startupName

    override fun getEmployerBackgroundImage(): String? =
        viewModel.background

    override val needsInjection: Boolean
        get() = toolbarEnabled

    companion object {
        private const val EXTRA_STARTUP_ID = "EXTRA_STARTUP_ID"

        /**
         * Example: newInstance(42) stores 42 under EXTRA_STARTUP_ID, and the presenter is later
         * created with parametersOf(42).
         */
        fun newInstance(startupId: Int): StartupDetailsFragment {
            return StartupDetailsFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_STARTUP_ID, startupId)
                }
            }
        }
    }

    // Goes back when opened from the watchlist or notifications tab, otherwise opens the main screen
    private fun handleNavigationClick() {
        // A detached fragment has no manager, so the click is ignored.
        val fragmentManager = fragmentManager ?: return

        // Only the presence of a fragment tagged with either tab name decides the branch; its
        // visibility is not checked.
        val shouldOpenStartupsTab = fragmentManager.findFragmentByTag(MainTab.Watchlist.name) != null ||
                fragmentManager.findFragmentByTag(MainTab.Notifications.name) != null

        if (!shouldOpenStartupsTab) {
            openMainScreen()
        } else {
            fragmentManager.popBackStack()
        }
    }

    private fun openMainScreen() {
        (activity as? MainActivity)?.openStartups()
    }

    private var toolbarEnabled = false

    private fun setupToolbar() {
        // Clearing the scrim leaves the collapsing layout without its own overlay, so the toolbar
        // background set by the offset listener in setupTabs stays visible.
        requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbarLayout).contentScrim = null
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { handleNavigationClick() }
        // The toggle hides itself at once so it cannot be clicked again while the request runs;
        // handleFollowingState shows it again.
        requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).setOnClickListener {

            requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).makeInvisible()
            // The direction is chosen from the presenter's isFollowed flag, not from the toggle's
            // checked state, which Android has already flipped by the time this runs.
            if (viewModel.isFollowed) {
                viewModel.unfollowStartup()
            } else {
                viewModel.followStartup()
            }
        }

        requireView().findViewById<Button>(ViewIds.assignAsInvestorButton).setOnClickListener {
            openAssignInvestor(viewModel.startupId, viewModel.startupName)
        }
    }

    private fun openAssignInvestor(startupId: Int, shareTitle: String) {
        val intent = Intent(activity, AssignAsInvestorActivity::class.java)
        // FLAG_ACTIVITY_NO_HISTORY keeps the assign screen off the back stack once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra(AssignAsInvestorActivity.legalEntityTypeExtra, InvestorSource.Startup(startupId))
        intent.putExtra(AssignAsInvestorActivity.legalEntityNameExtra, shareTitle)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter outlives configuration changes, so this guard makes markInitialized run
        // once per presenter instead of once per fragment instance.
        if (!viewModel.isInitialized) viewModel.markInitialized()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners must be set up before subscribing, because a stream may emit immediately
        // and its handlers expect a fully prepared view.
        setupToolbar()

        subscribeToViewModel()
    }

    private fun subscribeToViewModel() {
        // Each stream is bound to DESTROY_VIEW, so a recreated view subscribes afresh and old
        // subscriptions never touch a missing view; requireView() would throw in that case.
        viewModel.basicInfoStateObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { uiState -> handleUiState(uiState) }
        viewModel.basicInfoObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { result -> bindStartupInfo(result) }

        viewModel.followingStateObservable

            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { state -> handleFollowingState(state) }

        viewModel.hideAssignButtonObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { requireView().findViewById<Button>(ViewIds.assignAsInvestorButton).hide() }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and missing arguments also give 0, so the
     * presenter receives 0 when no id was passed.
     */
    private fun getStartupId() = arguments?.getInt(EXTRA_STARTUP_ID) ?: 0

    private fun setupTabs(availableTabs: StartupDetailsAvailableTabs) {
        // The adapter uses childFragmentManager so the tab pages are owned by this fragment.
        val adapter = StartupDetailsPagerAdapter(childFragmentManager)
        adapter.addTabs(availableTabs, viewModel.currentStartupId)
        requireView().findViewById<ViewPager>(ViewIds.childFragmentsViewPager).adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter must be
        // attached first.
        requireView().findViewById<TabLayout>(ViewIds.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.childFragmentsViewPager))

        // Cross-fades the toolbar title and the startup header while the app bar collapses
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout?.let {
                    // verticalOffset runs from 0 down to -totalScrollRange. With an offset of -150
                    // and a range of 300, the title alpha is 0.5 and the header alpha is 0.5; at
                    // -300 the title alpha is 1 and the header is fully faded.
                    val alpha = abs(verticalOffset / it.totalScrollRange.toFloat())
                    requireView().findViewById<TextView>(ViewIds.childToolbarTextView).alpha = alpha
                    requireView().findViewById<FrameLayout>(ViewIds.startupInfoLayout).alpha =
                        1 - requireView().findViewById<TextView>(ViewIds.childToolbarTextView).alpha
                    // The exact comparison to 1f means the solid toolbar color appears only when
                    // the bar is fully collapsed; any partial offset keeps it transparent.
                    if (requireView().findViewById<TextView>(ViewIds.childToolbarTextView).alpha == 1f) {
                        requireView().findViewById<Toolbar>(ViewIds.toolbar).setBackgroundResource(R.color.colorPrimaryDark)
                    } else {
                        requireView().findViewById<Toolbar>(ViewIds.toolbar).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })
        // The pager opens on the index the adapter reports for the news tab rather than on the
        // first page.
        requireView().findViewById<ViewPager>(ViewIds.childFragmentsViewPager).currentItem = adapter.findNewsTabIndex()
    }

    /**
     * In every branch, the progress bar and the follow toggle are shown one at a time, never
     * together; when the toggle returns, its checked state is reset from the presenter.
     */
    private fun handleFollowingState(followingState: StartupFollowingState) {
        when(followingState) {
            is StartupFollowingState.FollowChanged -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).isChecked = viewModel.isFollowed
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).show()
            }
            is StartupFollowingState.Pending -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).isChecked = viewModel.isFollowed
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).show()
                showDefaultError()
            }
            is StartupFollowingState.Following -> {
                // This branch only hides the toggle and shows progress; a later state from the
                // stream restores the toggle.
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).makeInvisible()
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).show()
            }
            is StartupFollowingState.NotFollowing -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).isChecked = viewModel.isFollowed
                requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).show()
                showErrorDialog()
            }
        }
    }

    /**
     * Loading is the only state that shows progress; every other state hides it, some after
     * showing an error or the not-found view.
     */
    private fun handleUiState(uiState: UiState) {
        when(uiState) {
            is UiState.Success -> {
                requireView().findViewById<LanviLorNotFoundView>(ViewIds.notFoundView).show()
                hideProgress()
            }
            is UiState.Loading -> {
                showProgress()
            }
            is UiState.Content -> {
                showErrorDialog()
                hideProgress()
            }
            is UiState.Done -> {
                hideProgress()
            }
            is UiState.Offline -> {
                showDefaultError()
                hideProgress()
            }
        }
    }

    private fun bindStartupInfo(startupInfoResponse: StartupAboutSectionResponse) {
        // The context is captured once, so a detached fragment returns before any view is touched.
        val context = context ?: return
        requireView().findViewById<TextView>(ViewIds.childToolbarTextView).text = startupInfoResponse.name
        requireView().findViewById<TextView>(ViewIds.startupNameTextView).text = startupInfoResponse.name
        this.context?.let {
            GlideApp.with(it)
                .load(startupInfoResponse.background)
                .into(requireView().findViewById<ImageView>(ViewIds.notificationStartupImageView))
            GlideApp.with(it)
                .load(startupInfoResponse.logo)
                .also { request -> request.applyCenterInsideRounded(context) }
                .into(requireView().findViewById<ImageView>(ViewIds.startupLogoImageView))
        }
        // Tabs are rebuilt on every basic-info emission, replacing the pager adapter each time.
        setupTabs(startupInfoResponse.availableTabs)
        requireView().findViewById<ToggleButton>(ViewIds.followStartupButton).run {
            // The toggle's initial state comes from the response, while later updates come from
            // the presenter's isFollowed in handleFollowingState.
            isChecked = startupInfoResponse.isFollowed
            show()
        }

        requireView().findViewById<Button>(ViewIds.assignAsInvestorButton).run {
            // The button is shown only when the response allows assigning and the user is not the
            // demo user. Every other combination hides it.
            if (startupInfoResponse.canAssignAsShareholder && !viewModel.isDemoUser) {
                show()
            } else {
                hide()
            }
        }
    }
}
