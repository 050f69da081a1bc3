/*
 * Shows a company's or fund's charts in a list, with week, month and year chips choosing the
 * period the adapter draws. onCreate copies the chart id and type from the arguments into the view
 * model. onViewCreated then wires the chips, attaches the adapter and subscribes to the view
 * model's status and chart streams. Status values switch the progress and error displays, and each
 * chart list is handed to the adapter. The period is kept on the view model and reapplied to the
 * adapter whenever a view is created.
 */
package app.company.chart

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.UiState
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Chart
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_company_details_charts.*
import ui.base.fragment.BaseViewModelFragment

class CompanyChartsFragment : BaseViewModelFragment<CompanyChartsViewModel>() {

    override val layoutId = R.layout.fragment_company_details_charts
    override val viewModelClass = CompanyChartsViewModel::class.java
    /**
     * Read lazily so resources are touched only on first use; on tablets the adapter is told to
     * use its full range.
     */
    private val isTablet: Boolean by lazy { resources.getBoolean(R.bool.is_tablet) }

    lateinit var chartsRecyclerViewAdapter: ChartAdapter

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached here; initRecyclerView attaches
        // it to the next view.
        chartsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without arguments the id falls back to -1 and the type to COMPANY; both must be set
        // before markInitialized, because requestCharts reads them.
        viewModel.chartId = arguments?.getInt(getChartIdArg()) ?: -1
        viewModel.chartType = arguments?.getParcelable(getChartTypeArg()) ?: SymbolType.COMPANY
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPeriodChips()
        initRecyclerView()
        observeViewModel()
    }

    private fun initRecyclerView() {
        chartsRecyclerViewAdapter.fullRange = isTablet
        chartsRecyclerView.adapter = chartsRecyclerViewAdapter
        chartsRecyclerView.layoutManager = LinearLayoutManager(context)
        // Reapplies the stored period, so a recreated view shows the last chosen period (MONTH at
        // first).
        updateAdapterPeriod(viewModel.period)
    }

    private fun setupPeriodChips() {
        // Each listener forces its clicked chip into the checked state, whatever that chip's state
        // was before the click.
        chipWeek.setOnClickListener {
            applyPeriod(Period.WEEK)
            (it as Chip).isChecked=true
        }
        chipMonth.setOnClickListener {
            applyPeriod(Period.MONTH)
            (it as Chip).isChecked=true
        }
        chipYear.setOnClickListener {
            applyPeriod(Period.YEAR)
            (it as Chip).isChecked=true
        }
    }

    private fun applyPeriod(value: Period) {
        // Selecting the period already in use, such as tapping MONTH at start, leaves the adapter
        // untouched.
        if (viewModel.period != value) {
            viewModel.period = value
            updateAdapterPeriod(value)
        }
    }

    private fun updateAdapterPeriod(period: Period) {
        (chartsRecyclerView.adapter as ChartAdapter).setPeriod(period)
    }

    private fun observeViewModel() {
        // Both subscriptions end at DESTROY_VIEW, so every new view subscribes again; the view
        // model's subjects replay the latest status and chart list to it.
        viewModel.getStatusStream()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                applyStatus(it)
            }
        viewModel.getChartsStream()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                showCharts(it)
            }
    }

    private fun showCharts(charts: List<Chart>) {
        (chartsRecyclerView.adapter as ChartAdapter).setCharts(charts)
    }

    private fun applyStatus(status: UiState) {
        // Every state except Loading hides progress; Offline shows the default error, while Error
        // shows a dialog.
        when (status) {
            is UiState.Done -> {
                hideProgress()
            }
            is UiState.Offline -> {
                hideProgress()
                showDefaultError()
            }
            is UiState.Loading -> {
                showProgress()
            }
            is UiState.Error -> {
                hideProgress()
                showErrorDialog()
            }
        }
    }

    companion object {
        /**
         * These are the argument keys; code that builds this fragment's bundle reads them through
         * the getters below.
         */
        private val chartTypeArg = "BUNDLE_CHART_TYPE"
        private val chartIdArg = "BUNDLE_CHART_ID"

        fun getChartIdArg() = chartIdArg
        fun getChartTypeArg() = chartTypeArg
    }
}
