/*
 * Drives an event search screen with a toolbar SearchView. Debounced text changes go to
 * viewModel.onQueryChanged, and blank text clears the events instead. The UiState stream from
 * viewModel.observeStates decides which of the empty view, offline view, header and result list is
 * visible. Picking a result or the header writes the search phrase through updateSearchPhrase and
 * then leaves with onBackPressed. onCreate sets up the listeners before restoring the saved
 * phrase, so the restored text flows through the same debounced path.
 */
package com.lanvilor.android.ui.eventsearch

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.api.UiState
import app.ui.base.BaseViewModelActivity
import app.main.util.hide
import app.main.util.hideKeyboard
import app.rx2.SchedulerUtils
import app.main.util.show
import app.main.util.toggleKeyboard
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_event_search.*
import java.util.concurrent.TimeUnit

class EventSearchActivity : BaseViewModelActivity<EventSearchViewModel>(), SearchResultsAdapter.OnResultClickListener {

    companion object Launcher {

        fun start(context: Context?, clearStack: Boolean) {
            val intent = Intent(context, EventSearchActivity::class.java)
            if (clearStack) {
                // With clearStack the activity becomes the root of a new task and any activities
                // already in that task are removed; a null context starts nothing because of the
                // safe call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context?.startActivity(intent)
        }
    }

    /**
     * Read by setupRecyclerView and showResults; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventSearchRecyclerViewAdapter: SearchResultsAdapter

    override val layoutId: Int = R.layout.activity_event_search

    override val viewModelClass: Class<EventSearchViewModel> = EventSearchViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindClickListeners()
        setupSearchView()
        setupSearchListener()
        setupRecyclerView()
        observeViewModelState()

        // The empty-state views start hidden until renderState shows one of them.
        hideEmptyState()

        // Runs after the listener is set up. skipInitialValue only drops the value present at
        // subscription, so a restored query emitted here reaches onQueryChanged after the 500
        // ms debounce.
        restoreSearchState()
    }

    private fun hideEmptyState() {
        showResultsForTextView.hide()
        emptyViewEventSearch.hide()
        emptyText.hide()
    }

    private fun clearLocationAndClose() {
        // Called with no argument, unlike onSymbolClicked, before leaving the screen.
        viewModel.updateSearchPhrase()
        onBackPressed()
    }

    private fun restoreSearchState() {
        viewModel.getFilterSearchPhrase()?.let {
            // Passing false sets the text without submitting it; the change still reaches the
            // query listener.
            searchViewToolbarEvents.setQuery(it, false)
        }
        // Users cannot pull to refresh, while renderState still drives the spinner through
        // isRefreshing.
        pullToRefreshLayout.isEnabled = false

        with(searchViewToolbarEvents) {
            val query: CharSequence? = query
            // Focus is requested only when no phrase was restored, so an empty field is ready for
            // typing.
            if (query.isNullOrBlank()) {
                requestFocus()
            }
        }
    }

    private fun bindClickListeners() {
        backEventSearch.setOnClickListener{ onBackPressed() }
        showResultsForTextView.setOnClickListener { clearLocationAndClose() }
    }


    private fun setupRecyclerView() {
        showingResultsForRecyclerView.adapter = eventSearchRecyclerViewAdapter
        val layoutManager = LinearLayoutManager(this)

        showingResultsForRecyclerView.layoutManager = layoutManager
    }

    private fun setupSearchListener() {
        // The current text at subscription is skipped, and text is emitted only after 500 ms
        // without further edits. Emissions are then moved to the main thread because views are
        // touched. Mapping to String gives distinctUntilChanged content equality: typing "ab" and
        // deleting back to "a" within 500 ms emits "a" again, which is dropped if "a" was the last
        // value.
        RxSearchView
                .queryTextChanges(searchViewToolbarEvents)
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequenceToStringMapper)
                .distinctUntilChanged()
                .subscribe {
                    // Trimming happens after the distinct check, so "cat" followed by "cat " calls
                    // onQueryChanged("cat") twice.
                    if (it.isNotBlank()) {
                        viewModel.onQueryChanged(it.trim())
                    } else {
                        viewModel.clearEvents()
                        showResults(emptyList())
                        showResultsForTextView.hide()
                    }
                }
    }

    private fun setupSearchView() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchViewToolbarEvents.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchViewToolbarEvents.isSubmitButtonEnabled = false
        (searchViewToolbarEvents.findViewById<View>(
                searchViewToolbarEvents.context.resources.getIdentifier("android:id/search_close_btn", null, null)) as ImageView)
                .setOnClickListener {
                    // This clears at once instead of after the 500 ms debounce; the emptied query
                    // still reaches the listener later, where the blank branch runs again if the
                    // previous value was non-blank.
                    showResultsForTextView.hide()
                    clearSearchQuery()
                    viewModel.clearEvents()
                    showResults(emptyList())
                    searchViewToolbarEvents.requestFocus()
                    toggleKeyboard()
                }

        val searchText = searchViewToolbarEvents
                .findViewById<View>(searchViewToolbarEvents
                        .context
                        .resources
                        .getIdentifier("android:id/search_src_text", null, null)) as EditText
        searchText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // A TextView holds one editor action listener, so the search key now only hides the
        // keyboard and consumes the event; results still come from the debounced text stream.
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    @SuppressLint("CheckResult")
    private fun observeViewModelState() {
        // bindUntilEvent ends the subscription when the activity is destroyed, which is why the
        // unused subscribe result is suppressed.
        viewModel.observeStates()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this@EventSearchActivity, ActivityEvent.DESTROY)
                .subscribe { renderState(it) }
    }

    private fun clearSearchQuery() {
        searchViewToolbarEvents.setQuery("", false)
    }

    private fun showResultsFor(query: String) {
        // For query "cat" the header shows the show_results_for text followed by " cat".
        val resultsForText = resources.getString(R.string.show_results_for) + " " + query
        showResultsForTextView.text = resultsForText
    }

    private fun showResults(events: List<String>) {
        eventSearchRecyclerViewAdapter.updateResults(events, viewModel.getQuery())
    }

    override fun onSymbolClicked(event: String) {
        // The tapped result string becomes the stored search phrase before the screen closes.
        viewModel.updateSearchPhrase(event)

        onBackPressed()
    }

    private fun renderState(state: UiState) {
        // Content shows the empty view, Offline shows the no-internet view, and Error shows the
        // header and result list. Each of these also stops the spinner.
        when (state) {
            is UiState.Content -> {
                pullToRefreshLayout.isRefreshing = false
                emptyViewEventSearch.show()
                noInternetViewEvents.hide()
                showResultsForTextView.hide()
                showingResultsForRecyclerView.hide()
            }
            is UiState.Offline -> {
                pullToRefreshLayout.isRefreshing = false
                noInternetViewEvents.show()
                emptyViewEventSearch.hide()
                showResultsForTextView.hide()
                showingResultsForRecyclerView.hide()
            }
            is UiState.Loading -> {
                // Loading only starts the spinner and leaves the previously shown views as they
                // were.
                pullToRefreshLayout.isRefreshing = true
            }
            is UiState.Error -> {
                pullToRefreshLayout.isRefreshing = false
                noInternetViewEvents.hide()
                emptyViewEventSearch.hide()
                showResultsForTextView.show()
                showingResultsForRecyclerView.show()
                // The header and list are filled from the view model at render time, so they show
                // whatever query and events it holds when Error arrives.
                showResultsFor(viewModel.getQuery())
                showResults(viewModel.getEvents())
            }
        }
    }

    /**
     * Converting to String takes a snapshot of the current text with value equality, which the
     * distinct check downstream needs.
     */
    private object CharSequenceToStringMapper : Function<CharSequence, String> {
        override fun apply(it: CharSequence): String {
            return it.toString()
        }
    }
}
