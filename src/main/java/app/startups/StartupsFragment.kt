/*
 * Shows a searchable, paged list of startups driven by a presenter. onViewCreated wires the views,
 * then subscribes to six presenter streams until DESTROY_VIEW; each UiState handler toggles the
 * no-internet, empty, progress and refresh views. User actions (pull to refresh, reaching the list
 * end, debounced search text, follow clicks, follow all) are forwarded to the presenter. The
 * presenter's startups list is the shared data: the adapter is fed from it on Done, and both are
 * cleared together. The scroll listener is detached while a load runs and re-attached when it
 * finishes, so paging cannot fire a second request in the meantime.
 */
package app.startups

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.network.api.UiState
import app.startups.filters.StartupFiltersFragment
import ui.base.fragment.BaseFragment
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.PositionListener
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.startups.Startup
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_startups.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class StartupsFragment : BaseFragment(), StartupListAdapter.StartupActionListener,
        PaginationScrollListener.OnLoadMoreListener, FragmentLoader, TileMarker {

    override val layoutId = R.layout.fragment_startups
    private var isRetrying = false

    /**
     * Lazy, so resources is read only on first use in setupRecyclerView, when the fragment has a
     * context.
     */
    private val isTablet by lazy {
        resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Resolved through Koin's viewModel delegate, so it outlives view recreation and keeps the
     * list and search text across it.
     */
    val viewModel: StartupListPresenter by viewModel()

    /**
     * Child fragment placed into R.id.filters by loadFragment during onViewCreated.
     */
    private val filtersAdapter = StartupFiltersFragment()
    /**
     * One instance, attached and detached only through setScrollListenerEnabled; it calls back
     * into onLoadMore.
     */
    private val scrollListener = PaginationScrollListener()
    private val startupsAdapter = StartupListAdapter(this)

    override val needsInjection: Boolean
        get() = isRetrying

    /**
     * Empties both copies so a later showStartups cannot bring back stale rows.
     */
    private fun clearStartups() {
        startupsAdapter.clearStartups()
        viewModel.startups.clear()
    }

    private fun showStartups() {
        startupsAdapter.setStartups(viewModel.startups)
    }

    private fun setupFollowAllButton() {
        followAllButton.setOnClickListener { viewModel.followAll() }
    }

    private fun setupProfileImage() {
        profileImage.setOnClickListener { (activity as MainActivity).openUserProfile() }
    }

    private fun setupRecyclerView() {
        startupsRecyclerView.adapter = startupsAdapter
        // Two columns on tablets; GridLayoutManager is a LinearLayoutManager, so the scroll
        // listener takes either.
        val layoutManager: LinearLayoutManager = if (isTablet) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }
        startupsRecyclerView.layoutManager = layoutManager
        // No item animator, so per-row updates from updateStartup redraw without change
        // animations.
        startupsRecyclerView.setItemAnimator(null)
        context?.let { pullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimaryDark)) }
        // init handlers for pull-to-refresh
        pullToRefreshLayout.setOnRefreshListener { viewModel.loadStartups() }

        // The listener is not attached yet; setScrollListenerEnabled(true) attaches it on the
        // first finished load.
        with(scrollListener) {
            setLayoutManager(layoutManager)
            setListener(this@StartupsFragment)
        }
    }

    private fun setupSearch() {
        // RxSearchView emits the current query on subscribe, then every change; typing "abc"
        // quickly gives one applySearch("abc") 500 ms after the last key. debounce delivers on a
        // background scheduler, hence the switch to the main thread.
        RxSearchView.queryTextChanges(searchViewToolbar)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applySearch(it.toString()) }
    }

    private fun setupSearchView() {
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        with(searchViewToolbar) {
            setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
            setSubmitButtonEnabled(false)
            // SearchView has no accessor for its close button, so the framework id is looked up by
            // name.
            val cancelId = searchViewToolbar.context.resources.getIdentifier("android:id/search_close_btn", null, null)
            val closeBtn = this.findViewById<View>(cancelId) as ImageView
            closeBtn.setOnClickListener {
                activity?.hideKeyboard()
                // Clearing without submit still changes the text, so "" reaches applySearch after
                // the debounce.
                searchViewToolbar.setQuery("", false)
            }
            val editTextId = searchViewToolbar.context.resources.getIdentifier("android:id/search_src_text", null, null)
            val searchEditText = this.findViewById<View>(editTextId) as EditText
            with(searchEditText) {
                // The search key only hides the keyboard and consumes the action; filtering
                // already follows the text changes.
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                setOnEditorActionListener { _, actionId, _ ->
                    return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        activity?.hideKeyboard()
                        true
                    } else false
                }
            }
        }
    }

    /**
     * Like showNoInternetState and showContentState, it ends by hiding progress, re-attaching the
     * scroll listener and stopping the spinner, so any finished request re-enables paging.
     */
    private fun showEmptyState() {
        noInternetViewStartups.hide()
        noStartupsView.show()
        clearStartups()
        progressBarStartups.makeInvisible()
        setScrollListenerEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    private fun showNoInternetState() {
        noInternetViewStartups.show()
        // Offline drops the current rows instead of keeping them under the message.
        clearStartups()
        progressBarStartups.makeInvisible()
        setScrollListenerEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    /**
     * Leaves the list untouched; callers follow with showStartups.
     */
    private fun showContentState() {
        noInternetViewStartups.hide()
        noStartupsView.hide()
        progressBarStartups.makeInvisible()
        setScrollListenerEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter survives recreation, so markInitialized runs only for the first fragment
        // that uses it.
        if (!viewModel.isInitialized) {
            viewModel.markInitialized()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        observeViewModel()

        setupSearch()

        setupSearchView()

        setupFollowAllButton()

        setupProfileImage()

        loadFragment(filtersAdapter)

        openStartupsTab()
    }

    private fun observeViewModel() {
        // Every stream is moved to the main thread and bound to DESTROY_VIEW, so no handler
        // touches views after they are gone; the next onViewCreated subscribes again.
        viewModel.startupsState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { onStartupsState(it) }

        viewModel.loadMoreState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { handleLoadMoreState(it) }

        viewModel.followAllEvents
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { handleFollowAllState(it) }

        viewModel.followAllVisibility
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    if (it) {
                        followAllButton.show()
                    } else {
                        followAllButton.hide()
                    }
                }

        viewModel.scrollUpEvents
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { startupsRecyclerView.scrollToPosition(0) }

        viewModel.changeFollowingState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { handleFollowingState(it) }
    }

    /**
     * The state code is the adapter row id. Example: Following(42) turns on progress in row 42;
     * FollowChanged(42, true) then marks it followed; NotFollowing(42) or Pending(42) turn
     * progress off and show an error.
     */
    private fun handleFollowingState(state: StartupFollowingState) {
        when (state) {
            is StartupFollowingState.NotFollowing -> {
                startupsAdapter.updateStartup(id = state.getCode(), shouldDisplayProgress = false)
                showErrorDialog()
            }
            is StartupFollowingState.Following -> {
                startupsAdapter.updateStartup(id = state.getCode(), shouldDisplayProgress = true)
            }
            is StartupFollowingState.Pending -> {
                startupsAdapter.updateStartup(id = state.getCode(), shouldDisplayProgress = false)
                showDefaultError()
            }
            is StartupFollowingState.FollowChanged -> {
                startupsAdapter.updateStartup(id = state.getCode(), followed = state.getFollowed())
            }
        }
    }

    /**
     * Loading reuses the refresh spinner as the busy sign. Done reloads the whole list, which
     * returns through startupsState. Error shows the button again so the user can retry.
     */
    private fun handleFollowAllState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                pullToRefreshLayout.isRefreshing = false
                showErrorDialog()
                followAllButton.show()
            }
            is UiState.Loading -> {
                pullToRefreshLayout.isRefreshing = true
                followAllButton.hide()
            }
            is UiState.Offline -> {
                showNoInternetState()
                followAllButton.hide()
            }
            is UiState.Done -> {
                viewModel.loadStartups()
                followAllButton.hide()
            }
        }
    }

    private fun onStartupsState(it: UiState) {
        when (it) {
            is UiState.Error -> {
                // A failed load shows the no-internet view as well as the error dialog.
                showNoInternetState()
                showErrorDialog()
            }
            is UiState.Loading -> {
                pullToRefreshLayout.isRefreshing = true
                // Detaching the listener keeps paging from starting during a full reload.
                setScrollListenerEnabled(false)
            }
            is UiState.Empty -> { showEmptyState() }
            is UiState.Offline -> { showNoInternetState() }
            is UiState.Done -> {
                showContentState()
                showStartups()
            }
        }
    }

    /**
     * Writes only on a real change, so the initial and repeated equal emissions leave searchText
     * untouched.
     */
    private fun applySearch(text: String) {
        if (viewModel.searchText != text) {
            viewModel.searchText = text
        }
    }

    private fun setScrollListenerEnabled(enabled: Boolean) {
        // Remove before add keeps one registration: RecyclerView holds its listeners in a list, so
        // three Done states without the remove would trigger onLoadMore three times per scroll.
        if (enabled) {
            startupsRecyclerView.removeOnScrollListener(scrollListener)
            startupsRecyclerView.addOnScrollListener(scrollListener)
        } else {
            startupsRecyclerView.removeOnScrollListener(scrollListener)
        }
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so detaching it lets the old RecyclerView be
        // released.
        startupsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    /**
     * Like onStartupsState, but Loading shows the bottom progress bar, and Done re-sets the whole
     * presenter list in the adapter.
     */
    private fun handleLoadMoreState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showNoInternetState()
                showErrorDialog()
            }
            is UiState.Loading -> {
                progressBarStartups.show()
                setScrollListenerEnabled(false)
            }
            is UiState.Done -> {
                showContentState()
                showStartups()
            }
            is UiState.Offline -> { showNoInternetState() }
        }
    }

    /**
     * Replaces whatever sits in R.id.filters and records it on the child back stack; title is not
     * used.
     */
    override fun loadFragment(fragment: Fragment, title: String?) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.filters, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onFollowClicked(item: Startup) {
        // Toggles against the row's current flag; the outcome returns through
        // changeFollowingState.
        if (item.isFollowed) viewModel.unfollowStartup(item.id)
        else viewModel.followStartup(item.id)
    }

    override fun onStartupClicked(item: Startup) {
        openStartupDetails(item)
    }

    private fun openStartupDetails(startup: Startup) {
        (activity as PositionListener).onPositionSelected(startup.id)
    }

    fun openStartupsTab() {
        (activity as? TileActionListener)?.onTileAction(MainTab.Startups)
    }
}
