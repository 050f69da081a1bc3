/*
 * Shows a detail screen for one manager. Once the view exists, it wires the toolbar back arrow and
 * the follow toggle, then subscribes to three presenter streams until the view is destroyed. The
 * about-section stream fills the name, background and logo, builds the tab pager and sets the
 * toggle. The basic-info stream drives the progress and error views. The following-state stream
 * swaps the toggle for a progress bar while a change is in flight. Collapsing the app bar fades
 * the header out and the toolbar title in.
 */
package app.client.core.wellerio.about

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.fundmanager.follow.FundManagerFollowingState
import app.main.MainTab
import app.main.util.applyCenterInsideRounded
import app.main.util.makeInvisible
import app.main.util.show
import app.main.util.showTermsDialog
import app.network.api.UiState
import app.wellerio.about.FundManagerTabsAdapter
import app.wellerio.about.WelleRioAboutPresenter
import ui.base.fragment.BaseViewModelFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.fundmanagers.WelleRioDetailsAvailableTabs
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_funds_manager_details.*

class WelleRioAboutFragment : BaseViewModelFragment<WelleRioAboutPresenter>() {

    override val viewModelClass: Class<WelleRioAboutPresenter>
        get() = WelleRioAboutPresenter::class.java

    override val layoutId: Int
        get() = R.layout.fragment_funds_manager_details

    // If neither a Watchlist nor a Notifications tab fragment is registered, the screen returns to
    // the funds tab through MainActivity. Otherwise the back stack is popped one step. With a null
    // fragmentManager nothing happens.
    private fun handleBack() {
        fragmentManager?.run {
            if (findFragmentByTag(MainTab.Watchlist.name) == null && findFragmentByTag(MainTab.Notifications.name) == null) {
                returnToMain()
            } else {
                popBackStack()
            }
        }
    }

    // Because of the as? cast, nothing happens when the host activity is not a MainActivity.
    private fun returnToMain() {
        (activity as? MainActivity)?.openFunds()
    }

    private fun setupViews() {
        // With the scrim cleared, the toolbar colour during collapse is left to the offset
        // listener added in setupChildTabs.
        collapsingToolbarLayout.contentScrim = null
        toolbar.setNavigationOnClickListener { handleBack() }
        // The button is hidden on every tap, so it cannot be tapped again until updateDetailsState
        // or the decline callback shows it. Unfollowing is requested at once, while following
        // first needs the terms dialog, which gets an empty URL when the presenter has no terms.
        followWelleRioButton.setOnClickListener {
            followWelleRioButton.makeInvisible()
            if (viewModel.isFollowed) {
                viewModel.unfollowWelleRio()
            } else {
                // Declining makes no presenter call, so the toggle's checked state is reset to
                // isFollowed and the button is shown again.
                showTermsDialog(viewModel.termsAndConditions?.url ?: "",
                    onAccept = {
                        viewModel.followWelleRio()
                    },
                    onDecline = {
                        followWelleRioButton.isChecked = viewModel.isFollowed
                        followWelleRioButton.show()
                    })
            }
        }
    }

    private fun observeViewModel() {
        // Each subscription is bound to DESTROY_VIEW, so it ends with the view and its handlers
        // stop writing to view fields; the next onViewCreated subscribes again.
        viewModel.getWelleRioBasicInfoState().bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { handleUiState(it) }
        viewModel.getAboutSection().bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe { bindAboutSection(it) }
        viewModel.getFollowingStateChanges().bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { currentState ->
                updateDetailsState(currentState)
            }
    }

    // Subscriptions start only here, after the view exists, because every handler writes to views.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun setupChildTabs(tabs: WelleRioDetailsAvailableTabs, managerId: Int, termsUrl: String) {
        // The terms URL is also stored in this fragment's own arguments; with null arguments
        // nothing is stored.
        arguments?.putString("EXTRA_FUNDS_MANAGER_TERMS_AND_CONDITIONS", termsUrl)
        // The child fragment manager keeps the tab fragments nested in this fragment.
        val adapter = FundManagerTabsAdapter(childFragmentManager)
        adapter.addTabs(tabs, managerId, termsUrl)
        childFragmentsViewPager.adapter = adapter
        tabLayout.setupWithViewPager(childFragmentsViewPager)

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout?.let {
                    // The offset is divided by the scroll range as a float, giving a fraction from
                    // 0 to 1. For example, with a scroll range of 300, an offset of -150 gives 0.5.
                    // The toolbar title therefore fades in as the bar collapses. A zero scroll
                    // range gives 0.
                    val percentage = if (it.totalScrollRange == 0) 0F else Math.abs(verticalOffset.toFloat() / it.totalScrollRange)
                    childToolbarTextView.alpha = percentage
                    // The header takes the complement of the title's alpha: at a fraction of 0.25,
                    // the title is 0.25 and the header is 0.75.
                    welleRioInfoLayout.alpha = 1 - childToolbarTextView.alpha

                    // Only a fully collapsed bar, where the offset equals minus the scroll range,
                    // gets the solid colour. Any partial collapse keeps the toolbar transparent.
                    if (childToolbarTextView.alpha == 1F) {
                        toolbar.setBackgroundResource(R.color.colorPrimaryDark)
                    } else {
                        toolbar.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })

        // The adapter decides which tab is shown first.
        childFragmentsViewPager.currentItem = adapter.getDefaultPosition()
    }

    // Following means a change is in progress, so only the progress bar shows. The other three
    // states restore the toggle from isFollowed; Unknown also calls showDefaultError, NotFollowing
    // calls showErrorDialog, and Pending adds nothing.
    private fun updateDetailsState(state: FundManagerFollowingState) {
        when (state) {
            is FundManagerFollowingState.Following -> {
                followWelleRioButton.makeInvisible()
                progressBar.show()
            }
            is FundManagerFollowingState.Unknown -> {
                progressBar.makeInvisible()
                followWelleRioButton.isChecked = viewModel.isFollowed
                followWelleRioButton.show()
                showDefaultError()
            }
            is FundManagerFollowingState.Pending -> {
                progressBar.makeInvisible()
                followWelleRioButton.isChecked = viewModel.isFollowed
                followWelleRioButton.show()
            }
            is FundManagerFollowingState.NotFollowing -> {
                progressBar.makeInvisible()
                followWelleRioButton.isChecked = viewModel.isFollowed
                followWelleRioButton.show()
                showErrorDialog()
            }
        }
    }

    // Every state except Loading hides the progress. Content additionally calls showErrorDialog,
    // Offline calls showDefaultError, and Success reveals notFoundView.
    private fun handleUiState(state: UiState) {
        when (state) {
            is UiState.Content -> {
                showErrorDialog()
                hideProgress()
            }
            is UiState.Loading -> showProgress()
            is UiState.Done -> hideProgress()
            is UiState.Error -> hideProgress()
            is UiState.Offline -> {
                showDefaultError()
                hideProgress()
            }
            is UiState.Success -> {
                notFoundView.show()
                hideProgress()
            }
        }
    }

    private fun bindAboutSection(response: WelleRioAboutSectionResponse) {
        // When the fragment has no context, nothing is bound. Inside, this is the Context that is
        // passed to the listener and to the rounded-corner helper.
        context?.run {
            childToolbarTextView.text = response.name
            welleRioNameTextView.text = response.name
            context?.let {
                // The background is centre-cropped without animation, and its listener sets the
                // crop scale type once the image is ready.
                val backgroundRequest = GlideApp.with(it)
                    .load(response.background)
                    .listener(NotificationImageListener(response, this, this@WelleRioAboutFragment, response))
                backgroundRequest.centerCrop()
                backgroundRequest.dontAnimate()
                backgroundRequest.into(notificationWelleRioImageView)
                val logoRequest = GlideApp.with(it)
                    .load(response.logo)
                logoRequest.applyCenterInsideRounded(this)
                logoRequest.into(welleRioLogoImageView)
            }

            // A missing terms object becomes an empty URL for the tabs.
            setupChildTabs(response.availableTabs, response.id, response.termsAndConditions?.url ?: "")
            // The initial checked state comes from the response, while later resets read
            // viewModel.isFollowed.
            followWelleRioButton.isChecked = response.isFollowed
            followWelleRioButton.show()
        }
    }

    // Both callbacks return false, so Glide carries on with its normal handling: the target still
    // receives the drawable, or the failure.
    class NotificationImageListener(response: WelleRioAboutSectionResponse, context: Context,
                                    private val fragment: WelleRioAboutFragment, response1: WelleRioAboutSectionResponse) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // The scale type is switched on the fragment's image view only after a successful
            // load.
            fragment.notificationWelleRioImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                                  isFirstResource: Boolean): Boolean {
            return false
        }
    }
}
