/*
 * Shows one list of filters from the launching intent, lets the user tick or untick each one and
 * narrow the list with a search query, and forwards each change to the view model at once.
 * onCreate reads the SeeMore payload into filterData, then picks a setup by list type: watchlist
 * lists get the watchlist binder and listeners, and all other types get the company/fund ones.
 * Both setups share one adapter and the query, and filterItems pushes the matching subset into
 * that adapter.
 */
package com.lanvilor.android.ui.filterslistactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.FilterListItem.Filter
import com.lanvilor.android.ui.filtersdetailed.FilterListItem.SeeMore
import com.lanvilor.android.ui.filtersdetailed.FilterListType

class CategoryFiltersListActivity : BaseViewModelActivity<FilterListViewModel>() {

    /**
     * Set first in onCreate; every binder, listener and filterItems reads it.
     */
    private lateinit var filterData: SeeMore
    /**
     * Starts empty, and every title contains the empty string, so the first filterItems call shows
     * the whole list.
     */
    private var query = ""

    override val layoutId = R.layout.activity_categoryfilterslist
    override val viewModelClass = FilterListViewModel::class.java

    /**
     * Shared by both setups; only one register call runs per screen, binding Filter items to rows.
     */
    private val adapter = net.idik.lib.slimadapter.SlimAdapter.create()

    /**
     * Row state comes from the company or fund manager by list type; any other type shows unticked
     * and ignores clicks.
     */
    private fun bindCompanyFilters() {
        adapter.register<Filter>(R.layout.filter_list_item) { filter, holder ->
            holder.text(R.id.listItemText, filter.title)

            val selected = when (filterData.filterListType) {
                FilterListType.COMPANIES -> viewModel.isCompanyFilterEnabled(filter)
                FilterListType.FUNDS -> viewModel.isFundFilterEnabled(filter)
                else -> false
            }

            holder.checked(R.id.checkbox, selected)

            holder.with<android.view.View>(R.id.checkbox) {
                it as CheckBox
                // Runs after the box toggles, so isChecked is the new state: ticked applies the
                // filter, unticked removes it.
                it.setOnClickListener { _ ->
                    val isChecked = it.isChecked
                    if (isChecked) {
                        when (filterData.filterListType) {
                            FilterListType.COMPANIES -> viewModel.applyCompanyFilter(filter)
                            FilterListType.FUNDS -> viewModel.applyFundFilter(filter)
                            else -> {}
                        }
                    } else {
                        when (filterData.filterListType) {
                            FilterListType.COMPANIES -> viewModel.removeCompanyFilter(filter)
                            FilterListType.FUNDS -> viewModel.removeFundFilter(filter)
                            else -> {}
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(ViewIds.filterList).apply {
            layoutManager = LinearLayoutManager(this@CategoryFiltersListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@CategoryFiltersListActivity.adapter
        }
    }

    /**
     * Same row layout, but state and clicks go only to the watchlist filters.
     */
    private fun bindWatchlistFilters() {
        adapter.register<Filter>(R.layout.filter_list_item) { filter, holder ->
            holder.text(R.id.listItemText, filter.title)

            holder.checked(R.id.checkbox, viewModel.isWatchlistFilterEnabled(filter))

            holder.with<android.view.View>(R.id.checkbox) {
                it as CheckBox
                it.setOnClickListener { _ ->
                    val isChecked = it.isChecked
                    if (isChecked) {
                        viewModel.applyWatchlistFilter(filter)
                    } else {
                        viewModel.removeWatchlistFilter(filter)
                    }
                }
            }
        }

        findViewById<RecyclerView>(ViewIds.filterList).apply {
            layoutManager = LinearLayoutManager(this@CategoryFiltersListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@CategoryFiltersListActivity.adapter
        }
    }

    private fun bindToolbar() {
        findViewById<TextView>(ViewIds.toolbarTitle).text = filterData.title

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Matches against the full list, not the shown subset, so shortening the query brings items
     * back; case is ignored, e.g. query "ab" keeps "Abc" and "Grab" but not "Acb".
     */
    private fun filterItems() {
        val filteredItems = filterData.filters.filter {
            it.title.contains(query, ignoreCase = true)
        }
        adapter.updateData(filteredItems)
    }

    private fun initializeViewModel() {
        findViewById<TextView>(ViewIds.resetAllButton).setOnClickListener {
            // The first filter's type stands for the whole list; with an empty list the button
            // does nothing.
            filterData.filters.firstOrNull()?.let {
                when (filterData.filterListType) {
                    FilterListType.COMPANIES -> viewModel.resetCompanyFilters(it.type)
                    FilterListType.FUNDS -> viewModel.resetFundFilters(it.type)
                    else -> {}
                }
                // Rebinds every row so each checkbox re-reads its state after the reset.
                adapter.notifyDataSetChanged()
            }
        }

        findViewById<SearchView>(ViewIds.searchViewToolbar).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(sth: String): Boolean {
                // Each keystroke refilters and stores the query for later calls.
                query = sth
                filterItems()
                return true
            }

            // Submitting is consumed with nothing more, since the list already follows typing.
            override fun onQueryTextSubmit(sth: String): Boolean = true
        })
    }

    /**
     * Watchlist counterpart of initializeViewModel: reset goes to the watchlist filters, and
     * search works the same way.
     */
    private fun bindWatchlistListeners() {
        findViewById<TextView>(ViewIds.resetAllButton).setOnClickListener {
            filterData.filters.firstOrNull()?.let {
                viewModel.resetWatchlistFilters(it.type)
                adapter.notifyDataSetChanged()
            }
        }

        findViewById<SearchView>(ViewIds.searchViewToolbar).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(sth: String): Boolean {
                query = sth
                filterItems()
                return true
            }

            override fun onQueryTextSubmit(sth: String): Boolean = true
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the intent lacks extras or the "filters_list" parcel; this must run before
        // every binder.
        filterData = intent.extras!!.getParcelable("filters_list")!!

        // The watchlist's lists (relations, attachments, publicities) keep their state in the watchlist filters
        if (filterData.filterListType == FilterListType.WATCHLIST) {
            bindWatchlistFilters()
            bindWatchlistListeners()
        } else {
            bindCompanyFilters()
            initializeViewModel()
        }


        bindToolbar()
        filterItems()

        findViewById<Button>(ViewIds.buttonApplySeeMore).setOnClickListener {
            // No save step is needed, because selections were forwarded on each click.
            finish()
        }
    }

    override fun onDestroy() {
        findViewById<RecyclerView>(ViewIds.filterList).adapter = null
        super.onDestroy()
    }

    companion object Navigator {
        /**
         * newTask clears the existing task and starts this screen as the root of a new one.
         */
        fun start(context: Context, newTask: Boolean, data: SeeMore) {
            with(Intent(context, CategoryFiltersListActivity::class.java)) {
                putExtra("filters_list", data)
                if (newTask) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }
    }
}
