/*
 * Shows the user's relations as tiles that can be paged, filtered by relation chips, searched and
 * resigned from. onCreate wires the toolbar, chips, list, view model streams and search box in
 * that order. Search text reaches the view model through a debounced stream, and each view model
 * stream is composed with SchedulerUtils.ioToMain() and bound until DESTROY. The tile set lives in
 * viewModel.tiles, and the adapter only ever gets list copies of it. viewModel.selectedTile links
 * a tile tap, the dialogs it opens and the resign result that may remove that tile.
 */
package com.lanvilor.android.ui.relations

import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.api.UiState
import app.main.PaginationScrollListener
import app.main.util.createAlertDialog
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.main.util.showNoInternetError
import app.ui.base.BaseViewModelActivity
import com.google.android.material.chip.Chip
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.relations.RelationTile
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements onLoadMore for the pagination listener and onTileResigned for taps on a tile's resign
 * control.
 */
class RelationsActivity : BaseViewModelActivity<RelationsViewModel>(),
    PaginationScrollListener.OnLoadMoreListener, RelationTileAdapter.TileListener {


    override val viewModelClass: Class<RelationsViewModel> = RelationsViewModel::class.java

    override val layoutId: Int = R.layout.activity_relations

    /**
     * Read from resources on first access in setupRecyclerView, where true gives a two-column grid
     * instead of a single column.
     */
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet)}

    /**
     * Injected lateinit field; any access before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var relationsRecyclerViewAdapter: RelationTileAdapter

    /**
     * Receives the list's layout manager and this activity as its listener, and is attached or
     * detached only through setLoadMoreListenerEnabled.
     */
    @Inject
    lateinit var loadMoreRecyclerListener: PaginationScrollListener

    /**
     * Reads the adapter's current itemCount, so it must run after the adapter has been changed:
     * after a refresh Done and after a tile removal.
     */
    private fun updateNoEntriesView() {
        if (relationsRecyclerViewAdapter.itemCount == 0) {
            findViewById<ConstraintLayout>(R.id.noEntriesView).show()
        } else {
            findViewById<ConstraintLayout>(R.id.noEntriesView).hide()
        }
    }

    /**
     * isTaskRoot is true when no other activity sits below this one in the task, for example after
     * start with clearTask = true. Then MainActivity is launched with isFromSplash = true and this
     * one finishes, instead of leaving the task.
     */
    private fun handleBack() {
        if (isTaskRoot) {
            MainActivity.start(this, isFromSplash = true)
            finish()
        } else {
            onBackPressed()
        }
    }

    /**
     * Removes the selected tile from the view model's set and from the adapter, then clears the
     * selection. It does nothing when selectedTile is null, so a repeated call is harmless.
     */
    private fun removeTile() {
        viewModel.selectedTile?.let {
            viewModel.tiles.remove(it)
            relationsRecyclerViewAdapter.removeTile(it)
            viewModel.selectedTile = null
        }
    }

    /**
     * Only unchecks the seven chips on screen; the filter state itself is reset by
     * viewModel.clearAllFilters in the clear button handler.
     */
    private fun clearChipSelections() {
        findViewById<Chip>(R.id.chipVip).isChecked = false
        findViewById<Chip>(R.id.chipShareholder).isChecked = false
        findViewById<Chip>(R.id.chipFollower).isChecked = false
        findViewById<Chip>(R.id.chipEditor).isChecked = false
        findViewById<Chip>(R.id.chipDomesticAdmin).isChecked = false
        findViewById<Chip>(R.id.chipPrimaryAdmin).isChecked = false
        findViewById<Chip>(R.id.chipSecondaryAdmin).isChecked = false
    }

    private fun setupListeners() {
        // Each chip toggles its own Relation in the view model, so a second tap on the same chip
        // toggles that relation again.
        findViewById<Chip>(R.id.chipVip).setOnClickListener { viewModel.toggleRelationFilter(Relation.VIP) }
        findViewById<Chip>(R.id.chipShareholder).setOnClickListener { viewModel.toggleRelationFilter(Relation.SHAREHOLDER) }
        findViewById<Chip>(R.id.chipFollower).setOnClickListener { viewModel.toggleRelationFilter(Relation.FOLLOWER) }
        findViewById<Chip>(R.id.chipEditor).setOnClickListener { viewModel.toggleRelationFilter(Relation.EDITOR) }
        findViewById<Chip>(R.id.chipDomesticAdmin).setOnClickListener { viewModel.toggleRelationFilter(Relation.DOMESTIC_ADMIN) }
        findViewById<Chip>(R.id.chipPrimaryAdmin).setOnClickListener { viewModel.toggleRelationFilter(Relation.PRIMARY_ADMIN) }
        findViewById<Chip>(R.id.chipSecondaryAdmin).setOnClickListener { viewModel.toggleRelationFilter(Relation.SECONDARY_ADMIN) }

         // The clear button resets both the chip checks and the view model filters, keeping the
         // two in step.
         findViewById<FrameLayout>(R.id.clearAllRelationsFiltersButton).setOnClickListener {
            clearChipSelections()
            viewModel.clearAllFilters()
        }

        // Runs once, after the listeners are set, so chip visibility reflects selectedRelations at
        // creation only.
        updateChipVisibility()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.relationsRecyclerView).adapter = relationsRecyclerViewAdapter
        // Tablets get a two-column grid; other devices a vertical list.
        val layoutManager = if (isTablet)  {
            GridLayoutManager(this, 2)
        } else {
            LinearLayoutManager(this)
        }
        findViewById<RecyclerView>(R.id.relationsRecyclerView).layoutManager = layoutManager
        findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        // A pull calls reloadRelations; its progress and result arrive through
        // observeRelationsState in handleRefreshState.
        findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setOnRefreshListener { viewModel.reloadRelations() }

        // The scroll listener receives the same layout manager instance that the RecyclerView
        // uses.
        loadMoreRecyclerListener.setLayoutManager(layoutManager)
        loadMoreRecyclerListener.setListener(this)
    }

    private fun observeSearchQuery() {
        // debounce passes text on only after 500 ms without another change, so typing "abc"
        // quickly yields one value, "abc". debounce emits on the computation scheduler by default,
        // hence the switch back to the main thread before touching the view model.
        RxSearchView.queryTextChanges(findViewById<SearchView>(R.id.searchViewToolbar))
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    // The template converts the emitted CharSequence into a String.
                    applySearchQuery("$it")
                }
    }

    private fun setupSearchView() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Searchable configuration is looked up for this activity's own component name.
        findViewById<SearchView>(R.id.searchViewToolbar).setSearchableInfo(searchManager.getSearchableInfo(componentName))

        findViewById<SearchView>(R.id.searchViewToolbar).isSubmitButtonEnabled = false

        // The framework close button is found by resource name at runtime. Setting a click
        // listener on it replaces SearchView's own close handling with hiding the keyboard and
        // emptying the query.
        val clearButtonId = findViewById<SearchView>(R.id.searchViewToolbar).context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val clearButton = findViewById<SearchView>(R.id.searchViewToolbar).findViewById<ImageView>(clearButtonId)
        clearButton.setOnClickListener {
            hideKeyboard()
            // Emptying the query goes through the debounced stream, so applySearchQuery receives
            // "" about 500 ms later.
            initializeViewModel()
        }

        val searchTextViewId = findViewById<SearchView>(R.id.searchViewToolbar).context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchTextView = findViewById<SearchView>(R.id.searchViewToolbar).findViewById<EditText>(searchTextViewId)
        // The keyboard's search action only hides the keyboard and consumes the event by returning
        // true. Searching itself relies on the text-change stream, not on submission.
        searchTextView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.hideKeyboard()
                true
            } else {
                false
            }
        }
    }

    private fun setupToolbar() {
        // The title comes from a string resource, and the back arrow uses the same task-root check
        // as handleBack.
        findViewById<TextView>(R.id.toolbarTitleTextView).text = getString(R.string.relations_toolbar_title)
        findViewById<ImageView>(R.id.backArrowButton).setOnClickListener { handleBack() }
    }

    /**
     * Only shows chips for the four relations found in selectedRelations and never hides one. The
     * VIP, shareholder and follower chips are left as the layout defines them, and a null
     * selection changes nothing.
     */
    private fun updateChipVisibility() {
        viewModel.selectedRelations?.let {
            if (it.contains(Relation.PRIMARY_ADMIN))  {
                findViewById<Chip>(R.id.chipPrimaryAdmin).show()
            }
            if (it.contains(Relation.SECONDARY_ADMIN))  {
                findViewById<Chip>(R.id.chipSecondaryAdmin).show()
            }
            if (it.contains(Relation.EDITOR))  {
                findViewById<Chip>(R.id.chipEditor).show()
            }
            if (it.contains(Relation.DOMESTIC_ADMIN))  {
                findViewById<Chip>(R.id.chipDomesticAdmin).show()
            }
        }
    }

    /**
     * A one-button informational dialog whose OK has no listener attached.
     */
    private fun showCannotResignDialog() {
        val alertMessage = getString(R.string.relations_cannot_resign_alert_message)
        val positiveText = getString(R.string.ok)

        createAlertDialog(alertMessage, "", positiveText)
                .show()
    }

    /**
     * Confirming removes the selected tile from the local set and from the list.
     */
    private fun showAlreadyDeletedDialog() {
        val alertMessage = getString(R.string.relations_already_deleted)
        val positiveText = getString(R.string.ok)

        createAlertDialog(alertMessage, "", positiveText,
                positiveListener = DialogInterface.OnClickListener { _, _ -> removeTile() })
                .show()
    }

    /**
     * Confirming calls resignSelectedRelation, whose outcome arrives through
     * observeRelationResignState in handleResignState; cancelling drops the selection.
     */
    private fun showResignDialog() {
        val alertMessage = getString(R.string.relations_resign_alert_message)
        val positiveText = getString(R.string.relations_resign_positive_button)
        val negativeText = getString(R.string.relations_resign_negative_button)

        createAlertDialog(alertMessage, "", positiveText,
                positiveListener = DialogInterface.OnClickListener { _, _ -> viewModel.resignSelectedRelation() },
                showNegativeButton = true,
                negativeButtonTitle = negativeText,
                negativeListener = DialogInterface.OnClickListener { _, _ -> viewModel.selectedTile  = null})
                .show()
    }

    /**
     * Five subscriptions, each disposed when the activity reaches DESTROY, so none outlives the
     * screen.
     */
    private fun observeViewModel() {
        viewModel.observeRelationsState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    handleRefreshState(it)
                }

        viewModel.observeLoadMoreRelationsState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    handleLoadMoreState(it)
                }

        viewModel.observeRelationResignState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    handleResignState(it)
                }

        viewModel.observeScrollUp()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    // Move the list back to its first item
                    findViewById<RecyclerView>(R.id.relationsRecyclerView).smoothScrollToPosition(0)
                }

        // Carries RelationsStatus values that decide whether the clear-all-filters button is
        // visible.
        viewModel.observeClearAllFiltersButtonVisibility()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    handleClearFilterState(it)
                }
    }

    /**
     * Only empties the search box without submitting; any view model change follows from the
     * debounced text stream.
     */
    private fun initializeViewModel() {
        findViewById<SearchView>(R.id.searchViewToolbar).setQuery("", false)
    }

    /**
     * Called by the pagination listener, but only while setLoadMoreListenerEnabled(true) has it
     * attached.
     */
    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    /**
     * The adapter, layout manager and scroll listener are set up before the view model streams are
     * subscribed, since their handlers use all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupListeners()
        setupRecyclerView()
        observeViewModel()
        observeSearchQuery()
        setupSearchView()
    }

    override fun onDestroy() {
        // Drops the RecyclerView's reference to the injected adapter before the base class tears
        // down.
        findViewById<RecyclerView>(R.id.relationsRecyclerView).adapter = null
        super.onDestroy()
    }

    /**
     * Writes searchText only when the text differs. For example, a second "" after the clear
     * button leaves the view model untouched.
     */
    private fun applySearchQuery(query: String) {
        if (viewModel.searchText != query) {
            viewModel.searchText = query
        }
    }

    /**
     * Handles full reloads. Loading shows the pull spinner and detaches the scroll listener, so no
     * page load can start mid-refresh. Every other state stops the spinner and reattaches the
     * listener.
     */
    private fun handleRefreshState(state: UiState) {
        when (state) {
            is UiState.Content -> {
                showErrorAlert()
                findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setRefreshing(false)
                setLoadMoreListenerEnabled(true)
            }
            is UiState.Loading -> {
                findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setRefreshing(true)
                setLoadMoreListenerEnabled(false)
            }
            is UiState.Done -> {
                findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setRefreshing(false)
                // On success the list is redrawn from the tiles the view model already holds.
                setRelationTiles(viewModel.tiles)
                updateNoEntriesView()
                setLoadMoreListenerEnabled(true)
            }
            is UiState.Offline -> {
                showNoInternetError()
                findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).setRefreshing(false)
                setLoadMoreListenerEnabled(true)
            }
        }
    }

    /**
     * Handles page loads like handleRefreshState, but with the bottom progress bar instead of the
     * pull spinner.
     */
    private fun handleLoadMoreState(state: UiState) {
        when (state) {
            is UiState.Content -> {
                showErrorAlert()
                findViewById<ProgressBar>(R.id.loadMoreProgressBar).makeInvisible()
                setLoadMoreListenerEnabled(true)
            }
            is UiState.Loading -> {
                findViewById<ProgressBar>(R.id.loadMoreProgressBar).show()
                setLoadMoreListenerEnabled(false)
            }
            is UiState.Done -> {
                findViewById<ProgressBar>(R.id.loadMoreProgressBar).makeInvisible()
                // Done hands the adapter a copy of the whole tile set, not only the new page;
                // toMutableList keeps the adapter's list separate from the view model's set.
                relationsRecyclerViewAdapter.updateTiles(viewModel.tiles.toMutableList())
                setLoadMoreListenerEnabled(true)
            }
            is UiState.Offline -> {
                showNoInternetError()
                findViewById<ProgressBar>(R.id.loadMoreProgressBar).makeInvisible()
                setLoadMoreListenerEnabled(true)
            }
        }
    }

    /**
     * Removing before adding keeps at most one registration. RecyclerView accepts duplicate scroll
     * listeners, so two Done states in a row would otherwise attach it twice.
     */
    private fun setLoadMoreListenerEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<RecyclerView>(R.id.relationsRecyclerView).removeOnScrollListener(loadMoreRecyclerListener)
            findViewById<RecyclerView>(R.id.relationsRecyclerView).addOnScrollListener(loadMoreRecyclerListener)
        } else {
            findViewById<RecyclerView>(R.id.relationsRecyclerView).removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    /**
     * Loaded hides the clear button, Empty shows it, and any other status leaves its visibility
     * unchanged.
     */
    private fun handleClearFilterState(status: RelationsStatus) {
        when(status) {
            RelationsStatus.Loaded -> findViewById<FrameLayout>(R.id.clearAllRelationsFiltersButton).hide()
            RelationsStatus.Empty -> findViewById<FrameLayout>(R.id.clearAllRelationsFiltersButton).show()
            else -> {}
        }
    }

    /**
     * Progress is hidden first for every action, and Refresh then shows it again, so only Refresh
     * leaves it visible. Back removes the resigned tile and updates the empty view. Retry shows
     * the already-deleted dialog, whose OK removes the tile.
     */
    private fun handleResignState(action: RelationsAction) {
        hideProgress()
        when (action) {
            is RelationsAction.Select -> {
                showErrorAlert()
                setLoadMoreListenerEnabled(true)
            }
            is RelationsAction.Refresh -> {
                showProgress()
                setLoadMoreListenerEnabled(false)
            }
            is RelationsAction.Back -> {
                removeTile()
                updateNoEntriesView()
                setLoadMoreListenerEnabled(true)
            }
            is RelationsAction.Retry -> {
                showAlreadyDeletedDialog()
                setLoadMoreListenerEnabled(true)
            }
            is RelationsAction.Dismiss -> {
                showNoInternetError()
                setLoadMoreListenerEnabled(true)
            }
        }
    }

    override fun onTileResigned(relationTile: RelationTile) {
        // Taps are ignored while isRefreshing on the refresh layout returns true. selectedTile is set
        // before either dialog because the resign and remove paths both act on it rather than on a
        // passed tile.
        if (!findViewById<SwipeRefreshLayout>(R.id.relationsPullToRefreshLayout).isRefreshing) {
            viewModel.selectedTile = relationTile
            // A primary admin tile only gets the informational dialog; every other relation gets
            // the resign confirmation.
            if (relationTile.userGroup == Relation.PRIMARY_ADMIN) {
                showCannotResignDialog()
            } else {
                showResignDialog()
            }
        }
    }

    /**
     * Turns the set into a new mutable list in the set's iteration order and replaces the
     * adapter's contents with it.
     */
    private fun setRelationTiles(tiles: Set<RelationTile>) = relationsRecyclerViewAdapter.setTiles(tiles.toMutableList())

    companion object {
        // Defaults to keeping the existing task.
        fun start(context: Context, clearTask: Boolean = false) {
            context.startActivity(createIntent(context, clearTask))
        }

        fun createIntent(context: Context, clearTask: Boolean): Intent {
            return Intent(context, RelationsActivity::class.java).apply {
                if (clearTask) {
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                    // FLAG_ACTIVITY_NEW_TASK. This activity then becomes the task root, so
                    // handleBack opens MainActivity.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }
    }
}
