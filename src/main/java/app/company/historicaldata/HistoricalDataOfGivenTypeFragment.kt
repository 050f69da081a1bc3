/*
 * Screen that lists one section's historical data entries, with pull-to-refresh and paging as the
 * list scrolls. The view model is built from the section id and name held in the fragment
 * arguments. It sends two UiState streams: one for the full load or refresh, and one for the next
 * page. Both are observed on the main thread until the view is destroyed. Each Done state pushes
 * viewModel.historicalData into the adapter. The paging scroll listener is added after a load
 * finishes and removed while a page loads. Tapping an entry opens its file URL.
 */
package app.company.historicaldata

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvilor.android.R
import ui.base.fragment.BaseFragment
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.openUrl
import app.rx2.SchedulerUtils
import app.main.util.show
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import app.network.api.UiState
import app.company.employee.list.EmployerType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_historical_data_of_given_type.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class HistoricalDataOfGivenTypeFragment : BaseFragment(),
                                          HistoricalDataAdapter.HistoricalDataEntryListener,
                                          PaginationScrollListener.OnLoadMoreListener {

    override val layoutId = R.layout.fragment_historical_data_of_given_type

    override val needsInjection = false

    /**
     * The koin delegate receives the section id and name from the arguments. A missing id falls
     * back to 0L and a missing name to an empty name.
     */
    private val viewModel: HistoricalDataViewModel by viewModel {
        parametersOf(getSectionId(), getSectionName())
    }

    /**
     * Created once with the fragment, so it outlives each view. setupRecyclerView attaches it to
     * every new view.
     */
    private val adapter = HistoricalDataAdapter(this)

    private val paginator = PaginationScrollListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        // Observation starts last, so the first emitted state finds the adapter, layout manager
        // and paginator already set up.
        observeViewModel()
    }

    override fun onDestroyView() {
        // Detach the adapter so it does not outlive the destroyed view
        historicalDataOfGivenTypeRecyclerView.adapter = null
        super.onDestroyView()
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }
        toolbar.setToolbarTitle(viewModel.sectionName)
    }

    private fun setupRecyclerView() {
        historicalDataOfGivenTypeRecyclerView.apply {
            adapter = this@HistoricalDataOfGivenTypeFragment.adapter
        }
        val layoutManager = LinearLayoutManager(context)
        historicalDataOfGivenTypeRecyclerView.apply {
            this.layoutManager = layoutManager
        }
        pullToRefreshLayout.apply {
            setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        }
        pullToRefreshLayout.setOnRefreshListener { viewModel.refresh() }
        // The paginator gets the same layout manager instance as the list. It only receives scroll
        // events once toggleScrollListener(true) adds it.
        paginator.layoutManager = layoutManager
        paginator.listener = this
    }

    private fun toggleScrollListener(enable: Boolean) {
        if (enable) historicalDataOfGivenTypeRecyclerView.addOnScrollListener(paginator)
        else historicalDataOfGivenTypeRecyclerView.removeOnScrollListener(paginator)
    }

    private fun observeViewModel() {
        viewModel
            .historicalDataState
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(Consumer { handleState(it) })

        viewModel
            .loadMoreState
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(Consumer { handleLoadMoreState(it) })
    }

    /**
     * Loading shows the full-screen progress. Error and Offline both stop the progress and the
     * refresh spinner: Error shows the error dialog, and Offline shows the default error.
     */
    private fun handleState(uiState: UiState) {
        when (uiState) {
            is UiState.Loading -> {
                showProgress()
            }
            is UiState.Error -> {
                showErrorDialog()
                hideProgress()
                pullToRefreshLayout.isRefreshing = false
            }
            is UiState.Offline -> {
                showDefaultError()
                hideProgress()
                pullToRefreshLayout.isRefreshing = false
            }
            is UiState.Done -> {
                hideProgress()
                pullToRefreshLayout.isRefreshing = false
                // The entries come from viewModel.historicalData, not from the state object.
                // Paging becomes possible only after the first successful load.
                showEntries(viewModel.historicalData)
                toggleScrollListener(true)
            }
        }
    }

    private fun handleLoadMoreState(uiState: UiState) {
        when (uiState) {
            is UiState.Loading -> {
                bottomProgressBar.show()
                // Removed while a page loads, so further scrolling cannot ask for more pages in
                // the meantime. Each finishing branch below adds it back.
                toggleScrollListener(false)
            }
            is UiState.Error -> {
                showErrorDialog()
                bottomProgressBar.hide()
                toggleScrollListener(true)
            }
            is UiState.Offline -> {
                showDefaultError()
                bottomProgressBar.hide()
                toggleScrollListener(true)
            }
            is UiState.Done -> {
                bottomProgressBar.hide()
                showEntries(viewModel.historicalData)
                toggleScrollListener(true)
            }
        }
    }

    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    private fun getSectionId(): Long {
        return arguments?.getLong(EXTRA_SECTION_ID) ?: 0L
    }

    private fun getSectionName(): String {
        return arguments?.getString(EXTRA_SECTION_NAME) ?: ""
    }

    private fun showEntries(historicalDataList: List<HistoricalDataEntry>) {
        adapter.setEntries(historicalDataList)
    }

    override fun onEntryClick(historicalDataEntry: HistoricalDataEntry) {
        // Does nothing if the fragment is no longer attached to a context.
        context?.let { it.openUrl(historicalDataEntry.file.url) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touching viewModel here creates it through the delegate. The issuer is null if the
        // argument is missing. setIssuer runs before super.onCreate, and markInitialized runs
        // after it.
        viewModel.setIssuer(arguments?.getParcelable<EmployerType>(EXTRA_EMPLOYER_TYPE))
        super.onCreate(savedInstanceState)
        viewModel.markInitialized()
    }

    companion object {
        /**
         * Argument keys read by getSectionId, getSectionName and onCreate.
         */
        const val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"
        const val EXTRA_SECTION_NAME = "EXTRA_SECTION_NAME"
        const val EXTRA_EMPLOYER_TYPE = "EXTRA_EMPLOYER_TYPE"
    }
}
