/*
 * Lets the user type a location query into a toolbar SearchView, sends the debounced text to the
 * view model, and shows matching locations, suggested locations, an empty state or an offline
 * view. onCreate wires the search view, the query stream, the list, the two view-model state
 * streams and the buttons, then restores a stored location. Typed text goes to updateSearchText.
 * Results come back through observeLocationsState and observeSuggestedLocationsState, whose
 * handlers read the lists from the view model and choose which views are visible. Picking a row,
 * reset or close leaves through onBackPressed.
 */
package com.lanvilor.android.ui.eventlocationsearch

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ViewIds
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.isVisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.network.api.UiState
import app.ui.base.BaseViewModelActivity
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class EventLocationSearchActivity :
    BaseViewModelActivity<EventLocationSearchViewModel>(),
    EventLocationSearchAdapter.OnLocationSelectedListener {

    override val layoutId = R.layout.activity_location_search
    override val viewModelClass = EventLocationSearchViewModel::class.java
    lateinit var adapter: EventLocationSearchAdapter


    /**
     * The order matters: observeQueryText subscribes before restoreSearchQuery fills in the stored
     * location, so the restored text reaches the view model like typed text, after the debounce.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupSearchView()
        observeQueryText()
        setupRecyclerView()
        observeViewModel()
        setupClickListeners()

        restoreSearchQuery()
        // Users cannot pull to refresh; the layout is only a loading spinner, which handleState
        // turns on and off.
        findViewById<SwipeRefreshLayout>(ViewIds.locationsSwipeRefreshLayout).isEnabled = false
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).adapter = adapter
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).layoutManager =
            LinearLayoutManager(this)
    }

    private fun setupSearchView() {
        // Linking the SearchView to this activity's component gives it the searchable
        // configuration registered for this activity.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        findViewById<SearchView>(ViewIds.searchViewToolbarLocation).setSearchableInfo(
            searchManager.getSearchableInfo(
                componentName
            )
        )
        findViewById<SearchView>(ViewIds.searchViewToolbarLocation).setSubmitButtonEnabled(false)
        // The close button and the text field are platform-internal children of SearchView, so
        // their ids are looked up by name at runtime.
        val closeId =
            findViewById<SearchView>(ViewIds.searchViewToolbarLocation).context.resources.getIdentifier(
                "android:id/search_close_btn",
                null,
                null
            )

        val closeButtonSearchView =
            findViewById<SearchView>(ViewIds.searchViewToolbarLocation).findViewById<ImageView>(
                closeId
            )
        // The safe call skips the listener if the lookup finds no view. The listener hides the
        // keyboard and empties the query without submitting, and the empty text still passes
        // through the query stream.
        closeButtonSearchView?.setOnClickListener {
            hideKeyboard()
            clearSearchView()
        }

        val searchEditTextId =
            findViewById<SearchView>(ViewIds.searchViewToolbarLocation).context.resources.getIdentifier(
                "android:id/search_src_text",
                null,
                null
            )
        (findViewById<SearchView>(ViewIds.searchViewToolbarLocation).findViewById(searchEditTextId) as EditText).apply {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // The search key only hides the keyboard, and returning true marks the action as
            // handled. Queries reach the view model only through the debounced text stream.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    true
                } else {
                    false
                }
            }
            // This runs both when the field gains focus and when it loses focus. While the
            // suggested header is visible, either change clears the query.
            setOnFocusChangeListener { _, _ ->
                // Views are looked up on the activity, not on this EditText
                if (this@EventLocationSearchActivity.findViewById<TextView>(ViewIds.suggested).isVisible()) {
                    this@EventLocationSearchActivity.findViewById<SearchView>(ViewIds.searchViewToolbarLocation)
                        .setQuery("", false)
                }
            }
        }
    }

    private fun clearSearchView() {
        findViewById<SearchView>(ViewIds.searchViewToolbarLocation).setQuery("", false)
    }

    private fun setAdapterData(locations: List<String>) {
        adapter.setLocations(locations)
    }

    private fun observeQueryText() {
        // skipInitialValue drops the text present at subscription. debounce waits for 500 ms
        // without a change, so "Par" followed quickly by "Paris" sends only "Paris". debounce
        // emits off the main thread, hence observeOn. distinctUntilChanged drops a string equal to
        // the last one sent, such as after typing a letter and deleting it.
        RxSearchView.queryTextChanges(findViewById<SearchView>(ViewIds.searchViewToolbarLocation))
            .skipInitialValue()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe { data ->
                viewModel.updateSearchText(data)
            }
    }

    /**
     * A non-empty result list is shown. An empty one switches to the empty-state view.
     */
    private fun updateLocations() {
        setAdapterData(viewModel.getLocations())
        if (viewModel.getLocations().isNotEmpty()) {
            showLocationsList()
        } else {
            showEmptyState()
        }
    }

    /**
     * Each show method below sets all four views, so only one state is visible. The exception is
     * showSuggestedList, which shows both the header and the list.
     */
    private fun hideAllViews() {
        findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).hide()
        findViewById<ConstraintLayout>(ViewIds.emptyViewEventLocation).hide()
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).hide()
        findViewById<TextView>(ViewIds.suggested).hide()
    }

    private fun showNoInternet() {
        findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).show()
        findViewById<ConstraintLayout>(ViewIds.emptyViewEventLocation).hide()
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).hide()
        findViewById<TextView>(ViewIds.suggested).hide()
    }

    private fun showEmptyState() {
        findViewById<ConstraintLayout>(ViewIds.emptyViewEventLocation).show()
        findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).hide()
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).hide()
        findViewById<TextView>(ViewIds.suggested).hide()
    }

    private fun showLocationsList() {
        findViewById<TextView>(ViewIds.suggested).hide()
        findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).hide()
        findViewById<ConstraintLayout>(ViewIds.emptyViewEventLocation).hide()
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).show()
    }

    private fun showSuggestedList() {
        findViewById<TextView>(ViewIds.suggested).show()
        findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).hide()
        findViewById<ConstraintLayout>(ViewIds.emptyViewEventLocation).hide()
        findViewById<RecyclerView>(ViewIds.locationsRecyclerView).show()
    }

    /**
     * Reset clears the stored location before leaving. Close leaves it unchanged.
     */
    private fun setupClickListeners() {
        findViewById<TextView>(ViewIds.resetAllButtonLocation).setOnClickListener {
            viewModel.clearLocation()
            onBackPressed()
        }
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Null means no location is stored. setQuery with submit false only fills the field, and that
     * change flows through the query stream.
     */
    private fun restoreSearchQuery() {
        val location = viewModel.getLocation()
        if (location != null) {
            findViewById<SearchView>(ViewIds.searchViewToolbarLocation).setQuery(location, false)
        }
    }

    /**
     * When there are no suggestions, an offline view that is already visible stays visible.
     * Otherwise every view is hidden.
     */
    private fun updateSuggested() {
        setAdapterData(viewModel.getSuggestedLocations())
        if (viewModel.getSuggestedLocations().isNotEmpty()) {
            showSuggestedList()
        } else {
            if (!findViewById<ConstraintLayout>(ViewIds.noInternetViewEventsLocation).isVisible()) {
                hideAllViews()
            }
        }
    }

    /**
     * The returned Disposables are not kept. bindUntilEvent ends both streams when the activity is
     * destroyed.
     */
    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        viewModel.observeLocationsState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleState(state) }

        viewModel.observeSuggestedLocationsState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleSuggestedState(state) }
    }


    private fun handleState(state: UiState) {
        // The spinner is cleared first, so it stays on only while the latest state is Loading.
        findViewById<SwipeRefreshLayout>(ViewIds.locationsSwipeRefreshLayout).isRefreshing = false
        when (state) {
            is UiState.Loading -> {
                findViewById<SwipeRefreshLayout>(ViewIds.locationsSwipeRefreshLayout).isRefreshing =
                    true
            }

            is UiState.Content -> {
                showEmptyState()
            }

            is UiState.Offline -> {
                showNoInternet()
            }

            is UiState.Error -> {
                setAdapterData(viewModel.getLocations())
                showLocationsList()
                updateLocations()
            }
        }
    }

    /**
     * Loading and Content are ignored for suggestions. Offline shows the offline view, and Error
     * refreshes the suggestion list.
     */
    private fun handleSuggestedState(state: UiState) {
        when (state) {
            is UiState.Offline -> {
                showNoInternet()
            }

            is UiState.Error -> {
                updateSuggested()
            }

            else -> {}
        }
    }

    /**
     * Called when an adapter row is tapped. It stores the choice in the view model and then
     * leaves.
     */
    override fun onLocationSelected(location: String) {
        viewModel.selectLocation(location)
        onBackPressed()
    }
}
