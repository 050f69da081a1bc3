/*
 * Shows a searchable, paginated list of companies that the user can follow one at a time or all at
 * once. onViewCreated sets up the recycler view, the search box, the buttons and a child fragment,
 * then subscribes to the presenter's streams until the view is destroyed. Each stream's UiState
 * decides which of the progress, empty, offline and content views appear. The presenter's
 * companies list is shared state: the adapter is refilled from it on Done, and both are cleared on
 * empty or offline results. Paging is switched by adding or removing the scroll listener, which is
 * removed while a load is shown.
 */
package app.companies.list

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
import ui.base.fragment.BaseViewModelFragment
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.network.api.UiState
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import app.ui.companyfilters.CompanyFiltersFragment
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Company
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_companies.*

class CompaniesFragment : BaseViewModelFragment<CompaniesPresenter>(), CompanyListAdapter.CompanyActionListener,
    PaginationScrollListener.OnLoadMoreListener, FragmentLoader, TileMarker {

    override val viewModelClass: Class<CompaniesPresenter> = CompaniesPresenter::class.java

    override val layoutId = R.layout.fragment_companies

    // Read once on first use; it picks a two-column grid over a single list in setupRecyclerView.
    private val isTablet: Boolean by lazy { resources.getBoolean(R.bool.is_tablet) }

    // setupRecyclerView gives this listener the layout manager and makes this fragment its
    // load-more target. setLoadMoreEnabled attaches or detaches it.
    @Inject
    lateinit var loadMoreRecyclerListener: PaginationScrollListener
    @Inject
    lateinit var companiesRecyclerViewAdapter: CompanyListAdapter

    // Created once with the fragment. Each time the view is created, onViewCreated places this
    // same instance into the filters container.
    private val companiesTracker = CompanyFiltersFragment()

    // Empties both the adapter and the presenter's list, so a later Done does not bring back stale
    // rows.
    private fun clearCompanies() {
        companiesRecyclerViewAdapter.clearCompanies()
        viewModel.companies.clear()
    }

    // Hands the presenter's whole list to the adapter; only Done states call it.
    private fun updateCompanies() = companiesRecyclerViewAdapter.setCompanies(viewModel.companies)

    private fun setupFollowAllButton() {
        followAllButton.setOnClickListener { viewModel.followAllCompanies() }
    }

    private fun setupProfileImage() {
        profileImage.setOnClickListener {
            (activity as MainActivity).openUserProfile()
        }
    }

    private fun setupRecyclerView() {
        companiesRecyclerView.adapter = companiesRecyclerViewAdapter
        val companiesLayoutManager = if (isTablet) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }
        companiesRecyclerView.layoutManager = companiesLayoutManager
        // With no item animator, row updates from applyCompanyUpdate redraw without a change
        // animation.
        companiesRecyclerView.itemAnimator = null
        context?.let {
            pullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimaryDark))
        }
        // Pull-to-refresh reloads from the first page; the Loading state that follows keeps the
        // spinner on.
        pullToRefreshLayout.setOnRefreshListener { viewModel.loadCompanies() }
        loadMoreRecyclerListener.layoutManager = companiesLayoutManager
        loadMoreRecyclerListener.listener = this
    }

    private fun setupSearch() {
        // Waits for 500 ms without typing before applying the text, so typing four letters quickly
        // sends one query instead of four.
        RxSearchView.queryTextChanges(searchViewToolbar)
            .debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { applySearchQuery(it.toString()) }
    }

    private fun setupSearchView() {
        // Needs the fragment attached, because a null context makes this cast throw.
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchViewToolbar.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchViewToolbar.isSubmitButtonEnabled = false
        // The platform SearchView's inner views are found by their framework resource names
        val closeButtonId = searchViewToolbar.context.resources
            .getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchViewToolbar.findViewById<View>(closeButtonId) as ImageView
        // Clearing the query this way still emits through queryTextChanges. After the debounce, an
        // empty query reaches applySearchQuery.
        closeButton.setOnClickListener {
            activity?.hideKeyboard()
            searchViewToolbar.setQuery("", false)
        }
        val searchView = searchViewToolbar.findViewById<View>(
            searchViewToolbar.context.resources.getIdentifier("android:id/search_src_text", null, null)
        ) as EditText
        searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The search key only hides the keyboard and consumes the event; the query itself goes out
        // through the debounced text stream. Other actions return false so the default handling
        // runs.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activity?.hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    // Used for an empty result: paging stays on and the refresh spinner stops.
    private fun showEmptyState() {
        noInternetViewCompanies.hide()
        noCompaniesView.show()
        clearCompanies()
        progressBarCompanies.makeInvisible()
        setLoadMoreEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    // Unlike the empty state, this leaves noCompaniesView as it was.
    private fun showNoInternetState() {
        noInternetViewCompanies.show()
        clearCompanies()
        progressBarCompanies.makeInvisible()
        setLoadMoreEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    private fun showContentState() {
        noInternetViewCompanies.hide()
        noCompaniesView.hide()
        progressBarCompanies.makeInvisible()
        setLoadMoreEnabled(true)
        pullToRefreshLayout.isRefreshing = false
    }

    // Each subscription ends when the view is destroyed, so none of them touches the old views.
    // onViewCreated subscribes again.
    private fun bindViewModel() {
        viewModel.companiesState.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { showCompaniesState(it) }
        viewModel.loadMoreState.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { showLoadMoreState(it) }
        viewModel.followAllState.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { showFollowAllState(it) }
        viewModel.followAllVisibility.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { if (it) followAllButton.show() else followAllButton.hide() }
        // Only moves the list to the top; the emitted value is ignored.
        viewModel.scrollUpState.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { companiesRecyclerView.smoothScrollToPosition(0) }
        viewModel.followingChanges.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { applyCompanyUpdate(it) }
    }

    // A load removes the listener so the next page is not requested; each content, empty or
    // offline state adds it back.
    private fun setLoadMoreEnabled(isEnable: Boolean) {
        if (isEnable) {
            companiesRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            companiesRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    // Tells the hosting activity that the companies tab is current. It does nothing if the
    // activity is not a TileActionListener.
    fun selectTile() {
        if (activity is TileActionListener) {
            (activity as TileActionListener).onTileAction(MainTab.Companies)
        }
    }

    override fun onDestroyView() {
        // The adapter field lives as long as the fragment, so detaching it here releases the old
        // RecyclerView.
        companiesRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    // Handles the first-page load. Error keeps the listed rows and shows a dialog. Loading shows
    // the pull spinner and pauses paging. Done refills the rows from the presenter, while Offline
    // and Empty clear them.
    private fun showCompaniesState(uiState: UiState) {
        when (uiState) {
            is UiState.Error -> {
                showContentState()
                showErrorDialog()
            }
            is UiState.Loading -> {
                pullToRefreshLayout.isRefreshing = true
                setLoadMoreEnabled(false)
            }
            is UiState.Done -> {
                showContentState()
                updateCompanies()
            }
            is UiState.Offline -> showNoInternetState()
            is UiState.Empty -> showEmptyState()
        }
    }

    // Works like showCompaniesState but uses the bottom progress bar for Loading. An Empty state
    // matches no branch here and changes nothing.
    private fun showLoadMoreState(uiState: UiState) {
        when (uiState) {
            is UiState.Error -> {
                showContentState()
                showErrorDialog()
            }
            is UiState.Loading -> {
                progressBarCompanies.show()
                setLoadMoreEnabled(false)
            }
            is UiState.Done -> {
                showContentState()
                updateCompanies()
            }
            is UiState.Offline -> showNoInternetState()
        }
    }

    // Skips a query equal to the current one, for example when the debounce settles on unchanged
    // text.
    private fun applySearchQuery(query: String) {
        if (viewModel.searchQuery != query) {
            viewModel.updateSearchQuery(query)
        }
    }

    // The transaction goes on the back stack, so pressing back pops the child fragment first.
    override fun loadFragment(fragment: Fragment, tag: String?) {
        childFragmentManager.beginTransaction()
            .replace(R.id.filters, fragment)
            .addToBackStack(null)
            .commit()
    }

    // Requires the activity to implement IndexChangeListener, which receives the company id.
    private fun openCompanyDetails(company: Company) {
        (activity as IndexChangeListener).onIndexChanged(company.id)
    }

    override fun onCompanyClick(item: Company) = openCompanyDetails(item)

    // Done reloads the first page so the server's follow states appear. The button stays hidden
    // unless the request fails.
    private fun showFollowAllState(uiState: UiState) {
        when (uiState) {
            is UiState.Error -> {
                showErrorDialog()
                followAllButton.show()
            }
            is UiState.Loading -> {
                pullToRefreshLayout.isRefreshing = true
                followAllButton.hide()
            }
            is UiState.Done -> {
                viewModel.loadCompanies()
                followAllButton.hide()
            }
            is UiState.Offline -> {
                showNoInternetState()
                followAllButton.hide()
            }
        }
    }

    // Pending and Failed only toggle the row's progress, and Succeeded sets the new follow flag.
    // Reverted also clears the progress and shows a generic error.
    private fun applyCompanyUpdate(state: CompanyFollowingState) {
        when (state) {
            is CompanyFollowingState.Failed -> companiesRecyclerViewAdapter.updateCompany(state.companyId, shouldDisplayProgress = false)
            is CompanyFollowingState.Pending -> companiesRecyclerViewAdapter.updateCompany(state.companyId, shouldDisplayProgress = true)
            is CompanyFollowingState.Succeeded -> companiesRecyclerViewAdapter.updateCompany(state.companyId, isFollowed = state.followed)
            is CompanyFollowingState.Reverted -> {
                companiesRecyclerViewAdapter.updateCompany(state.companyId, shouldDisplayProgress = false)
                showDefaultError()
            }
        }
    }

    // Chooses the action from the row's current flag: a followed company is unfollowed, any other
    // is followed.
    override fun onFollowClick(item: Company) {
        if (item.isFollowed) {
            viewModel.unfollowCompany(item.id)
        } else {
            viewModel.followCompany(item.id)
        }
    }

    // The recycler view is set up before binding because the state handlers add the scroll
    // listener that setup configures.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        bindViewModel()
        setupSearch()
        setupSearchView()
        setupFollowAllButton()
        setupProfileImage()
        // Puts the filters child in place, then marks the companies tab as selected.
        loadFragment(companiesTracker)
        selectTile()
    }
}
