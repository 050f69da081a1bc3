/*
 * Shows a searchable, paginated list of fund managers and lets the user follow or unfollow them,
 * with a filters child fragment on top. onViewCreated wires the list, search box and buttons, then
 * subscribes to six presenter streams that each end at DESTROY_VIEW. User actions (pull to
 * refresh, scrolling to the end, typing a query, toggling follow, follow-all) go to the presenter.
 * The presenter's results come back as UiState or FundManagerFollowingState values, which the
 * render methods turn into view visibility and adapter updates. Adapter rows and the presenter's
 * list are pushed together on Done and cleared together on empty or offline states.
 */
package app.fundmanager.follow

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.fragment.BaseViewModelFragment
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.makeInvisible
import app.main.util.show
import app.main.util.showTermsDialog
import app.rx2.SchedulerUtils
import app.network.api.UiState
import app.network.api.UiState.Content
import app.network.api.UiState.Done
import app.network.api.UiState.Empty
import app.network.api.UiState.Error
import app.network.api.UiState.Loading
import app.network.api.UiState.Offline
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import app.fundmanager.follow.FundManagerFollowingState.Following
import app.fundmanager.follow.FundManagerFollowingState.NotFollowing
import app.fundmanager.follow.FundManagerFollowingState.Pending
import app.fundmanager.follow.FundManagerFollowingState.Unknown
import fund.filter.FundManagerFiltersFragment
import com.lanvilor.android.R
import com.lanvilor.android.network.model.fundmanagers.FundManager
import com.lanvilor.android.ui.main.MainActivity
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_fund_managers.*
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class FundManagersFragment : BaseViewModelFragment<FundManagerListPresenter>(),
    FundManagerAdapter.FundManagerListener,
    PaginationScrollListener.OnLoadMoreListener,
    FragmentLoader, TileMarker {
    override val viewModelClass = FundManagerListPresenter::class.java
  override val layoutId = R.layout.fragment_fund_managers


  /**
   * Read from resources once, on first use, so it must not be touched before the fragment is
   * attached.
   */
  private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }
  /**
   * Both lateinit fields are read in setupRecyclerView, so they must be assigned before
   * onViewCreated runs, or access throws UninitializedPropertyAccessException.
   */
  lateinit var loadMoreRecyclerListener: PaginationScrollListener
  lateinit var fundManagersRecyclerViewAdapter: FundManagerAdapter
  /**
   * One filters fragment instance is created with this fragment and put into the filters container
   * by loadFragment on each onViewCreated.
   */
  private val screenTracker = FundManagerFiltersFragment()

  private fun setupRecyclerView() {
    fundManagersRecyclerView.adapter = fundManagersRecyclerViewAdapter

    // Tablets lay out two cards per row, and phones use a single column.
    val layoutManager = if (isTablet) GridLayoutManager(context, 2) else LinearLayoutManager(context)

    fundManagersRecyclerView.layoutManager = layoutManager

    // With no item animator, the row rebinds from updateFundManager show up at once without the
    // default change animation.
    with(fundManagersRecyclerView) { itemAnimator = null }

    context?.let {
      pullToRefreshLayout.setColorSchemeColors(
          androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimaryDark)
      )
    }

    pullToRefreshLayout.setOnRefreshListener {
      // The refreshed list is not returned here; it arrives later through observeFundManagersState
      // and render.
      viewModel.fetchFundManagers()
    }

    with(loadMoreRecyclerListener) {
      // The pagination listener gets the same layout manager as the list so its end-of-list check
      // matches the layout in use; it only starts listening once toggleLoadMoreListener adds it.
      setLayoutManager(layoutManager)
      setListener(this@FundManagersFragment)
    }
  }

  private fun setupSearchObservable() {
    // Typing "a", "ab", "abc" within 500 ms gives one emission, "abc", 500 ms after the last key.
    // The current query is also emitted on subscribe and reaches performSearch after the same
    // delay.
    com.jakewharton.rxbinding2.widget.RxSearchView.queryTextChanges(searchViewToolbar)
        .debounce(500L, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe {
          performSearch(it.toString())
        }
  }

  private fun performSearch(query: String) {
    // Re-emitting the text the presenter already holds (for example the initial emission after
    // view recreation) does not trigger a new search.
    if (viewModel.getSearchText() != query) {
      viewModel.setSearchText(query)
    }
  }

  // Set up the listeners for the search view
  private fun setupSearchView() {
    // Needs an attached fragment: with a null context, the cast of null to SearchManager throws.
    val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
    searchViewToolbar.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
    searchViewToolbar.isSubmitButtonEnabled = false

    (searchViewToolbar
        .findViewById<View>(
            searchViewToolbar.context.resources.getIdentifier(
                "android:id/search_close_btn",
                null,
                null
            )
        ) as ImageView)
        .setOnClickListener {
          activity?.hideKeyboard()
          // Passing false clears the text without submitting. The empty query still reaches
          // performSearch through queryTextChanges and the debounce.
          searchViewToolbar.setQuery("", false)
        }

    (searchViewToolbar
        .findViewById<View>(
            searchViewToolbar.context.resources.getIdentifier("android:id/search_src_text", null, null)
        ) as EditText)
        .apply {
          imeOptions = EditorInfo.IME_ACTION_SEARCH
          // Returning true consumes the keyboard's search action so it only hides the keyboard,
          // because searching is driven by text changes, not by submit.
          setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
              EditorInfo.IME_ACTION_SEARCH -> {
                activity?.hideKeyboard()
                true
              }
              else -> false
            }
          }
        }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The recycler setup runs before the streams are observed, since render and
    // renderLoadMoreState use the adapter and the pagination listener.
    setupRecyclerView()
    observeViewModel()
    setupSearchObservable()
    setupSearchView()
    setupFollowAllButton()
    setupProfileImage()
    loadFragment(screenTracker)

    // Does nothing if the host activity does not implement TileActionListener.
    openFundsTab()
  }

  private fun openFundManagerDetails(fundManager: FundManager) {
    (activity as RemovalListener).onItemRemoved(fundManager.id)
  }

  override fun onFundManagerClicked(item: FundManager) {
    openFundManagerDetails(item)
  }

  private fun clearFundManagers() {
    fundManagersRecyclerViewAdapter.clear()
    // Clears the presenter's list as well as the adapter, so a later populateAdapter does not
    // bring the old rows back.
    viewModel.getFundManagers().clear()
  }

  override fun onFollowToggled(item: FundManager) {
    // Unfollowing happens at once. Following first needs the terms dialog (with an empty URL when
    // the item has no terms): accepting calls followFundManager, and the other callback sets the
    // row back to item.isFollowed.
    if (item.isFollowed) {
      viewModel.unfollowFundManager(item.id)
    } else {
      this@FundManagersFragment.showTermsDialog(
          item.termsAndConditions?.url.orEmpty(),
          { viewModel.followFundManager(item.id) },
          { fundManagersRecyclerViewAdapter.updateFundManager(item.id, followed = item.isFollowed) }
      )
    }
  }

  override fun onLoadMore() {
    // Invoked by the pagination listener only while it is attached to the list.
    viewModel.loadNextPage()
  }

  private fun setupFollowAllButton() {
    followAllButton.setOnClickListener {
      viewModel.release()
    }
  }

  private fun setupProfileImage() {
    profileImage.setOnClickListener {
      (activity as MainActivity).openUserProfile()
    }
  }

  private fun populateAdapter() {
    // Pushes the presenter's whole current list, not just the newly loaded page.
    fundManagersRecyclerViewAdapter.setFundManagers(viewModel.getFundManagers())
  }

  // Attaches or detaches the pagination scroll listener on the list
  private fun toggleLoadMoreListener(shouldAddLoadMore: Boolean) {
    if (shouldAddLoadMore) {
      fundManagersRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
    } else {
      fundManagersRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
    }
  }

  /**
   * Shown for an Empty result; the list is emptied and the pagination listener is re-attached.
   */
  private fun showEmptyState() {
    noInternetViewFundManagers.hide()
    noFundManagersView.show()
    clearFundManagers()
    progressBarFundManagers.makeInvisible()
    toggleLoadMoreListener(true)
    pullToRefreshLayout.isRefreshing = false
  }

  private fun showContentState() {
    noInternetViewFundManagers.hide()
    noFundManagersView.hide()
    progressBarFundManagers.makeInvisible()
    toggleLoadMoreListener(true)
    pullToRefreshLayout.isRefreshing = false
  }

  private fun showNoInternetState() {
    noInternetViewFundManagers.show()
    clearFundManagers()
    progressBarFundManagers.makeInvisible()
    toggleLoadMoreListener(true)
    pullToRefreshLayout.isRefreshing = false
  }

  private fun observeViewModel() {
    // Each stream is moved onto the main thread and disposed at DESTROY_VIEW, so every new view
    // subscribes again.
    viewModel
        .observeFundManagersState()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe { render(it) }

    viewModel
        .observeLoadMoreState()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe {
          renderLoadMoreState(it)
        }

    viewModel
        .getFollowAllSubject()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe {
          followAllState(it)
        }

    viewModel
        .getFollowAllVisibilitySubject()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe { isVisible ->
          if (isVisible) {
            followAllButton.show()
          } else {
            followAllButton.hide()
          }
        }

    viewModel
        .observeScrollUp()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe {
          // Scrolls back to the first row whenever the presenter asks.
          fundManagersRecyclerView.smoothScrollToPosition(0)
        }

    viewModel
        .observeChangeFollowingState()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
        .subscribe {
          followingState(it)
        }
  }

  override fun loadFragment(fragment: Fragment, tag: String?) {
    childFragmentManager.beginTransaction().run {
      replace(R.id.filters, fragment)
      // Adding to the back stack lets a back press pop the replaced filters fragment.
      addToBackStack(null as String?)
      commit()
    }
  }

  /**
   * Handles page loads: Loading shows the bottom progress bar and detaches the pagination
   * listener, so no second page request starts until Done, Offline or Error re-attaches it.
   */
  private fun renderLoadMoreState(state: UiState) {
    when (state) {
      Loading -> {
        progressBarFundManagers.show()
        toggleLoadMoreListener(false)
      }
      is Offline -> {
        showNoInternetState()
      }
      is Done -> {
        showContentState()
        populateAdapter()
      }
      is Error -> {
        showNoInternetState()
        showErrorDialog()
      }
    }
  }

  /**
   * Handles full reloads: the pull-to-refresh spinner marks loading, and Empty clears rows where
   * Done repopulates them.
   */
  private fun render(state: UiState) {
    when (state) {
      Loading -> {
        pullToRefreshLayout.isRefreshing = true
        toggleLoadMoreListener(false)
      }
      is Error -> {
        showNoInternetState()
        showErrorDialog()
      }
      is Done -> {
        showContentState()
        populateAdapter()
      }
      is Offline -> {
        showNoInternetState()
      }
      Empty -> {
        showEmptyState()
      }
    }
  }

  /**
   * Each state updates only the row whose id is state.code. Pending applies the flag it carries,
   * and Unknown resets the row to not followed and shows an error.
   */
  private fun followingState(state: FundManagerFollowingState) {
    when (state) {
      is NotFollowing -> {
        fundManagersRecyclerViewAdapter.updateFundManager(state.code, followed = false)
      }
      is Following -> {
        fundManagersRecyclerViewAdapter.updateFundManager(state.code, followed = true)
      }
      is Pending -> {
        fundManagersRecyclerViewAdapter.updateFundManager(state.code, state.followed)
      }
      is Unknown -> {
        fundManagersRecyclerViewAdapter.updateFundManager(state.code, followed = false)
        showDefaultError()
      }
    }
  }

  /**
   * After a successful follow-all, the list is fetched again so the rows show the new follow
   * flags. On error, the button comes back so the user can retry.
   */
  private fun followAllState(state: UiState) {
    when (state) {
      Loading -> {
        pullToRefreshLayout.isRefreshing = true
        followAllButton.hide()
      }
      is Error -> {
        pullToRefreshLayout.isRefreshing = false
        showErrorDialog()
        followAllButton.show()
      }
      is Done -> {
        viewModel.fetchFundManagers()
        followAllButton.hide()
      }
      is Offline -> {
        showNoInternetState()
        followAllButton.hide()
      }
    }
  }

  override fun onDestroyView() {
    // Detaching the adapter before super lets the adapter, kept as a field, drop its link to the
    // destroyed RecyclerView.
    fundManagersRecyclerView.adapter = null
    super.onDestroyView()
  }

  fun openFundsTab() {
    (activity as? TileActionListener)?.onTileAction(MainTab.Funds)
  }


}
