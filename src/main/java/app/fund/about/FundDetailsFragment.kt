/*
 * Shows one fund's detail screen: a collapsing header with a background, a logo, a clickable
 * manager-and-fund name line, a follow toggle and an assign-as-investor button, above a tab pager.
 * onViewCreated wires the click listeners and then subscribes to four view-model streams. Each
 * stream is kept until the view is destroyed, so its callbacks can use requireView(). The
 * about-section stream drives most of the rendering: it fills the header, builds the tab adapter
 * and sets the follow and assign button states. Follow taps go through the view model, and its
 * following-state stream then restores the toggle from viewModel.isFollowed() and hides or shows
 * the progress bar.
 */
package app.fund.about

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import app.ui.ViewIds
import ui.base.fragment.BaseViewModelFragment
import app.funds.list.FundFollowingState
import app.main.MainTab
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.makeInvisible
import app.main.util.show
import app.main.util.showTermsDialog
import app.network.api.UiState
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import com.lanvilor.android.network.model.funds.FundDetailsAvailableTabs
import com.lanvilor.android.ui.assigninvestor.AssignAsInvestorActivity
import com.lanvilor.android.ui.assigninvestor.InvestorSource
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class FundDetailsFragment: BaseViewModelFragment<FundPresenter>() {

    companion object {}

    override val viewModelClass = FundPresenter::class.java

    override val layoutId = R.layout.fragment_fund_details

    // Pops back to the opening tab when the fund was shown from the watchlist or notifications
    private fun handleBackNavigation() {
        // Without a fragment manager there is nothing to pop, so the back tap is ignored.
        val fm = fragmentManager ?: return

        // If neither the watchlist nor the notifications tab fragment is registered in this
        // manager, the whole stack is cleared through the main activity; otherwise only this
        // screen's entry is popped.
        if (fm.findFragmentByTag(MainTab.Watchlist.name) == null &&
            fm.findFragmentByTag(MainTab.Notifications.name) == null ) {
            exitToMain()
        } else {
            fm.popBackStack()
        }
    }

    private fun exitToMain() {
        (activity as? MainActivity)?.run {
            popAllFragments()
        }
    }

    private fun setupClickListeners() {
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbarLayout)
        // No scrim is drawn on collapse; the toolbar background is switched by the offset listener
        // in setupTabs instead.
        collapsingToolbarLayout.setContentScrim(null)

        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener {
            handleBackNavigation()
        }

        requireView().findViewById<ToggleButton>(ViewIds.followFundButton).setOnClickListener {
            val followFundButton = requireView().findViewById<ToggleButton>(ViewIds.followFundButton)
            // The button stays hidden until the outcome is known; updateFollowState or the
            // dialog's second callback shows it again.
            followFundButton.makeInvisible()

            if (viewModel.isFollowed()) {
                viewModel.unfollowFund()
            } else {
                // Following requires accepting the terms first, and a missing terms URL is passed
                // as an empty string. The first callback requests the follow; the second runs when
                // the dialog is not accepted.
                showTermsDialog(viewModel.termsAndConditions?.url ?: "", {
                    viewModel.followFund()
                }, {
                    requireView().findViewById<ToggleButton>(ViewIds.followFundButton).apply {
                        // The toggle has already flipped its own checked state on the tap, so it
                        // is reset to what the view model reports.
                        isChecked = viewModel.isFollowed()
                        this.show()
                    }
                })
            }
        }

        val assignButton: Button = requireView().findViewById(ViewIds.assignAsInvestorButton)
        assignButton.setOnClickListener {
            openAssignInvestor(viewModel.currentFundId, viewModel.fundName)
        }
    }

    private fun observeViewModel() {
        // Every subscription ends at DESTROY_VIEW, so no callback runs after the view is gone,
        // which keeps the requireView() calls inside them valid.
        viewModel.fundBasicInfoState
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                handleState(it)
            }

        viewModel.fundAboutState
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                showAboutSection(it)
            }

        viewModel.changeFollowingStateObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                updateFollowState(it)
            }

        viewModel.assignAsShareholderHideState
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                // Any emission on this stream hides the button, whatever value it carries.
                requireView().findViewById<View>(ViewIds.assignAsInvestorButton).hide()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps look views up with requireView(), so they need the view passed in here to
        // exist.
        setupClickListeners()
        observeViewModel()
    }

    private fun setupTabs(availableTabs: FundDetailsAvailableTabs) {
        // A fresh adapter is built on every call, so each about-section emission replaces the
        // pager's tabs.
        val tabAdapter = FundDetailsTabsAdapter(childFragmentManager)

        tabAdapter.addTabs(availableTabs, viewModel.fundId)

        requireView().findViewById<ViewPager>(ViewIds.childFragmentsViewPager).adapter = tabAdapter
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(requireView().findViewById(ViewIds.childFragmentsViewPager))

        // Fades the collapsed title in and the fund info block out as the app bar scrolls.
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout?.totalScrollRange != null) {
                // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed;
                // with a range of 300 and an offset of -150, the title gets alpha 0.5 and the info
                // block gets 1 - 0.5 = 0.5.
                val alpha = Math.abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)

                requireView().findViewById<TextView>(ViewIds.childToolbarTextView).apply {
                    this.alpha = alpha
                    requireView().findViewById<FrameLayout>(ViewIds.fundInfoLayout).alpha = 1 - this.alpha

                    // Only the fully collapsed position, where alpha is exactly 1, gets the solid
                    // toolbar colour; any other offset keeps the toolbar transparent.
                    if (this.alpha == 1.0f) {
                        requireView().findViewById<Toolbar>(ViewIds.toolbar).setBackgroundResource(R.color.colorPrimaryDark)
                    } else {
                        requireView().findViewById<Toolbar>(ViewIds.toolbar).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })

        // Opens on the News tab when it exists, otherwise on the first tab.
        requireView().findViewById<ViewPager>(ViewIds.childFragmentsViewPager).setCurrentItem(tabAdapter.newsPosition())
    }

    private fun openAssignInvestor(entityId: Int, fundName: String) {
        val investIntent = Intent(activity, AssignAsInvestorActivity::class.java)
        // With NO_HISTORY, the assign screen is not kept in the back stack once the user leaves
        // it.
        investIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        investIntent.putExtra(AssignAsInvestorActivity.legalEntityTypeExtra, InvestorSource.Fund(entityId))
        investIntent.putExtra(AssignAsInvestorActivity.legalEntityNameExtra, fundName)
        startActivity(investIntent)
    }

    private fun updateFollowState(state: FundFollowingState) {
        // Pending hides the toggle behind the progress bar. Every other handled state hides the
        // progress bar, syncs the toggle to viewModel.isFollowed() and shows the toggle again.
        when {
            state is FundFollowingState.Pending -> {
                requireView().findViewById<View>(ViewIds.followFundButton).makeInvisible()
                requireView().findViewById<View>(ViewIds.progressBar).show()
            }
            state is FundFollowingState.Error -> {
                requireView().findViewById<View>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followFundButton).run {
                    isChecked = viewModel.isFollowed()
                    this.show()
                }

                showDefaultError()
            }
            state is FundFollowingState.FollowingChanged -> {
                requireView().findViewById<View>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followFundButton).run {
                    isChecked = viewModel.isFollowed()
                    this.show()
                }
            }
            state is FundFollowingState.Unfollowed -> {
                requireView().findViewById<View>(ViewIds.progressBar).makeInvisible()
                requireView().findViewById<ToggleButton>(ViewIds.followFundButton).run {
                    isChecked = viewModel.isFollowed()
                    this.show()
                }

                showErrorDialog()
            }
        }
    }

    private fun handleState(state: UiState?) {
        // Loading shows progress and every other handled state hides it; a null state matches no
        // branch and changes nothing.
        when {
            state is UiState.Content -> {
                showErrorDialog()
                hideProgress()
            }
            state is UiState.Loading -> {
                showProgress()
            }
            state is UiState.Done -> {
                hideProgress()
            }
            state is UiState.Offline -> {
                showDefaultError()
                hideProgress()
            }
            state is UiState.Success -> {
                requireView().findViewById<View>(ViewIds.notFoundView).show()
                hideProgress()
            }
        }
    }

    private fun showAboutSection(info: Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>) {
        // Without a context the section is not rendered at all.
        val ctx = context ?: return
        requireView().findViewById<TextView>(ViewIds.childToolbarTextView).apply {
            text = info.first.name
        }
        val spannableManagerName = SpannableString(info.second.name + ", " + info.first.name)
        val fundNameSpan = FundNameSpan(info, this)
        requireView().findViewById<TextView>(ViewIds.fundNameTextView).apply {
            // LinkMovementMethod is what routes taps to the ClickableSpan; without it the manager
            // name would not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The text is "manager, fund". For example, manager "Abc" and fund "Xyz" give "Abc, Xyz"
        // (8 chars), so the click span covers indices 0 to 3 and the bold span, counted back from
        // the end, covers 5 to 8.
        spannableManagerName.setSpan(fundNameSpan, 0, info.second.name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableManagerName.setSpan(StyleSpan(Typeface.BOLD), spannableManagerName.length - info.first.name.length, spannableManagerName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(ViewIds.fundNameTextView).apply {
            text = spannableManagerName
        }

        context?.let {
            // The background image fills the header image view, while the logo gets the rounded
            // center-inside transform before it is loaded into its view.
            GlideApp.with(it)
                .load(info.first.background)
                .into(requireView().findViewById<ImageView>(ViewIds.notificationFundImageView))

            val logo = GlideApp.with(it)
                .load(info.first.logo)

            logo.applyCenterInsideRounded(ctx)

            logo.into(requireView().findViewById<ImageView>(ViewIds.fundLogoImageView))
        }

        setupTabs(info.first.availableTabs)
        requireView().findViewById<ToggleButton>(ViewIds.followFundButton).run {
            // The toggle's initial state comes from the response's followed flag, not from the
            // view model.
            isChecked = info.first.isFollowed
            this.show()
        }

        val assignAsInvestorButton = requireView().findViewById<Button>(ViewIds.assignAsInvestorButton)

        // The assign button is offered only when the fund allows it and the user is not a demo
        // user.
        if (info.first.canAssignAsInvestor && !viewModel.isDemoUser) {
            assignAsInvestorButton.show()
        } else {
            assignAsInvestorButton.hide()
        }
    }

    /**
     * Makes the manager part of the name line clickable; a tap opens that manager's screen in
     * MainActivity using info.second.id.
     */
    private class FundNameSpan(private val info: Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>,
                               private val fragment: FundDetailsFragment): ClickableSpan() {
        override fun onClick(widget: View) {
            (fragment.activity as MainActivity).run {
                openFundManager(info.second.id)
            }
        }

        /**
         * The span is drawn white and without the default link underline, so it matches the
         * surrounding header text.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(fragment.context!!, android.R.color.white)
        }
    }
}
