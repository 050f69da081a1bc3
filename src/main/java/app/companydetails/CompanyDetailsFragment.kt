/*
 * Shows one company's details: a header with name, industry, background and logo, a follow toggle,
 * an assign-as-shareholder button and a tabbed pager of child screens. After the view is created
 * it wires the toolbar and buttons, then subscribes to four view model streams that drive loading
 * state, header binding, follow state and hiding of the assign button. Header binding also builds
 * the tabs through CompanyDetailsPagerAdapter. A follow tap hides the button and calls the view
 * model, and the following-state stream later shows it again with the view model's value.
 */
package app.companydetails

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import app.company.employee.list.EmployerInfoProvider
import app.companies.list.CompanyFollowingState
import app.main.MainTab
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.makeInvisible
import app.main.util.show
import app.network.api.UiState
import ui.base.fragment.BaseViewModelFragment
import com.google.android.material.appbar.AppBarLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.app.di.modules.GlideRequest
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.companies.CompanyDetailsAvailableTabs
import com.lanvilor.android.ui.assignshareholder.AssignAsShareholderActivity
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_company_details.*

class CompanyDetailsFragment : BaseViewModelFragment<CompanyAboutPresenter>(), EmployerInfoProvider {

    override val viewModelClass = CompanyAboutPresenter::class.java
    override val layoutId: Int = R.layout.fragment_company_details

    companion object

    // Pops the back stack when a Watchlist or Notifications tab fragment is registered under its
    // tab name. Otherwise it asks MainActivity to reinitialise its view model. If fragmentManager
    // is null, nothing happens.
    private fun exitCompanyDetails() {
        fragmentManager?.let {
            val watchlistTab = it.findFragmentByTag(MainTab.Watchlist.name)
            val notificationsTab = it.findFragmentByTag(MainTab.Notifications.name)
            if (notificationsTab == null && watchlistTab == null) goToMainScreen()
            else it.popBackStack()
        }
    }

    // Does nothing when the host activity is not a MainActivity.
    private fun goToMainScreen() {
        val mainActivity = activity as? MainActivity
        mainActivity?.initializeViewModel()
    }

    private fun setupToolbarAndButtons() {
        // With no scrim, the collapsed toolbar's look comes only from the offset listener in
        // setupTabs.
        collapsingToolbarLayout.contentScrim = null
        toolbar.setNavigationOnClickListener { exitCompanyDetails() }
        followCompanyButton.setOnClickListener {
            // The invisible button cannot take a second tap until updateFollowState shows it
            // again.
            followCompanyButton.makeInvisible()
            when {
                // The current isFollowedState decides which request is sent, so the toggle flips
                // whatever the view model last recorded.
                viewModel.isFollowedState -> viewModel.unfollowCompany()
                else -> viewModel.followCompany()
            }
        }
        assignAsShareholderButton.setOnClickListener { startAssignShareholder(viewModel.getDisplayedCompanyId(), viewModel.companyName) }
    }

    private fun observeViewModel() {
        // Each subscription ends at DESTROY_VIEW, so no callback touches the synthetic views after
        // they are gone. onViewCreated subscribes again when a new view is built.
        viewModel.companyBasicInfoState.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { handleRequestState(it) }
        viewModel.provideCompanyBasicInfo.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { bindCompanyInfo(it) }
        viewModel.changeFollowingStateObservable.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { updateFollowState(it) }
        // Any emission hides the button, whatever value it carries.
        viewModel.hideAssignButtonState.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { assignAsShareholderButton.hide() }
    }

    // These EmployerInfoProvider answers read straight from the view model, so they reflect
    // whatever it holds at call time.
    override fun getEmployerName(): String = viewModel.companyName
    override fun getEmployerBackgroundImage(): String? = viewModel.getBackground()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarAndButtons()
        observeViewModel()
    }

    private fun startAssignShareholder(displayedCompanyId: Int, companyName: String) {
        val intent = Intent(activity, AssignAsShareholderActivity::class.java)
        // NO_HISTORY keeps the assign activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // The keys "company_id" and "company_name" must match what AssignAsShareholderActivity
        // reads.
        intent.putExtra("company_id", displayedCompanyId)
        intent.putExtra("company_name", companyName)
        startActivity(intent)
    }

    private fun setupTabs(tabs: CompanyDetailsAvailableTabs) {
        val adapter = CompanyDetailsPagerAdapter(childFragmentManager)
        // The tabs use getCompanyId, while the assign button uses getDisplayedCompanyId.
        adapter.addTabs(tabs, viewModel.getCompanyId())

        childFragmentsViewPager.adapter = adapter
        tabLayout.setupWithViewPager(childFragmentsViewPager)

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarLayout ?: return@OnOffsetChangedListener
            // The alpha is the fraction collapsed. For example, with totalScrollRange 300 and
            // verticalOffset -150 it is 0.5, and at -300 it is 1.0. The header fades by the
            // inverse amount.
            val alphaValue = Math.abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
            childToolbarTextView.alpha = alphaValue
            companyInfoLayout.alpha = 1 - childToolbarTextView.alpha
            // Only a fully collapsed bar (alpha exactly 1.0) gets the solid colour. Any partial
            // offset leaves the toolbar transparent.
            if (childToolbarTextView.alpha == 1.0f) {
                toolbar.setBackgroundResource(R.color.colorPrimaryDark);
            } else {
                toolbar.setBackgroundColor(Color.TRANSPARENT); //transparent
            }
        })

        // The pager opens on the News tab when one exists, otherwise on the first tab.
        childFragmentsViewPager.currentItem = adapter.findNewsTabIndex()
    }

    // Pending swaps the button for the progress bar. The other three states restore the button,
    // checked from the view model rather than from the tap. Reverted adds the default error and
    // Failed adds the error dialog.
    private fun updateFollowState(followingState: CompanyFollowingState) {
        when (followingState) {
            is CompanyFollowingState.Pending -> {
                followCompanyButton.makeInvisible()
                progressBar.show()
            }
            is CompanyFollowingState.Reverted -> {
                progressBar.makeInvisible()
                followCompanyButton.isChecked = viewModel.isFollowedState
                followCompanyButton.show()
                super.showDefaultError()
            }
            is CompanyFollowingState.Succeeded -> {
                progressBar.makeInvisible()
                followCompanyButton.isChecked = viewModel.isFollowedState
                followCompanyButton.show()
            }
            is CompanyFollowingState.Failed -> {
                progressBar.makeInvisible()
                followCompanyButton.isChecked = viewModel.isFollowedState
                followCompanyButton.show()
                showErrorDialog()
            }
        }
    }

    // Every state except Loading ends by hiding the progress indicator. Offline shows the default
    // error and Error shows the error dialog.
    private fun handleRequestState(state: UiState) {
        when (state) {
            is UiState.Loading -> showProgress()
            is UiState.Offline -> {
                showDefaultError()
                hideProgress()
            }
            is UiState.Error -> {
                showErrorDialog()
                hideProgress()
            }
            is UiState.Done -> hideProgress()
            is UiState.Success -> {
                notFoundView.show()
                hideProgress()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCompanyInfo(companyBasicInfo: CompanyAboutSectionResponse) {
        // Binding is skipped entirely while the fragment has no context.
        context?.let { ctx ->
            childToolbarTextView.text = companyBasicInfo.name
            companyNameTextView.text = companyBasicInfo.name
            companyServicesTextView.text = companyBasicInfo.industry.name

            context?.let {
                // The background goes into notificationCompanyImageView. The logo request is
                // rounded and centre-inside scaled before it is sent into companyLogoImageView.
                GlideApp.with(it).load(companyBasicInfo.background).into(notificationCompanyImageView)
                val logoRequest: GlideRequest<Drawable> = GlideApp.with(it).load(companyBasicInfo.logo)
                logoRequest.applyCenterInsideRounded(ctx)
                logoRequest.into(companyLogoImageView)
            }
            // Each basic-info emission builds a new adapter from the response's tab flags.
            setupTabs(companyBasicInfo.availableTabs)

            // The follow button's first state comes from the server response, before any
            // follow-state event arrives.
            followCompanyButton.isChecked = companyBasicInfo.isFollowed
            followCompanyButton.show()

            // The assign button appears only when the company allows assignment and the user is not
            // the demo user.
            if (companyBasicInfo.canAssignAsShareholder && !viewModel.isDemoUser) assignAsShareholderButton.show()
            else assignAsShareholderButton.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
