/*
 * Shows a pull-to-refresh list of startup filter sections that the user can reset or apply. start
 * puts a FilterListType into the intent, and onCreate reads it back before it wires the list,
 * toolbar and buttons. onCreate then subscribes to the view model's state stream until destroy and
 * requests the sections. Every state sets the refresh spinner, and most also set the no-internet
 * view; Loaded also passes its items to the adapter. Only STARTUPS is handled, and any other type
 * makes setupRecyclerView throw.
 */
package com.lanvilor.android.ui.filtersdetailed.koin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import app.main.util.hide
import app.main.util.show
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.StartupsFilterAdapter as DetailedStartupsFiltersRecyclerViewAdapter
import com.lanvilor.android.ui.filtersdetailed.koin.StartupFiltersViewModel as DetailedFiltersKoinViewModel
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.lanvilor.android.ui.filtersdetailed.FilterViewState
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_detailedfilters.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DetailedFiltersKoinActivity : BaseActivity() {

  companion object {
    /**
     * With newTask set, NEW_TASK and CLEAR_TASK make this screen the root of a fresh task, which
     * Android requires when the context is not an activity.
     */
    fun start(context: Context, newTask: Boolean, filterListType: FilterListType) {
      val i = Intent(context, DetailedFiltersKoinActivity::class.java)
      // The key must match the one onCreate reads.
      i.putExtra("filterListType", filterListType)
      if (newTask) {
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      }
      context.startActivity(i)
    }
  }

  override val layoutId = R.layout.activity_detailedfilters

  override val needsInjection = false

  /**
   * Koin resolves this lazily, and the same instance survives configuration changes.
   */
  val viewModel by viewModel<DetailedFiltersKoinViewModel>()

  // The adapter is created with this activity as its parameter.
  val detailedStartupsFiltersAdapter: DetailedStartupsFiltersRecyclerViewAdapter by inject { parametersOf(this) }

  /**
   * This must be assigned before setupRecyclerView or any listener reads it, or access throws.
   */
  lateinit var filterListType: FilterListType

  private fun setupToolbar() {
    toolbar?.setNavigationOnClickListener { finish() }
  }

  private fun setupRecyclerView() {
    val linearLayoutManager = LinearLayoutManager(this)
    filtersListView.layoutManager = linearLayoutManager
    // Any type except STARTUPS throws here and aborts onCreate.
    when (filterListType) {
      FilterListType.STARTUPS -> {
        val adapter = detailedStartupsFiltersAdapter
        filtersListView.adapter = adapter

        pullToRefreshLayoutFilters.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        pullToRefreshLayoutFilters.setOnRefreshListener {
          when (filterListType) {
            FilterListType.STARTUPS -> {
              viewModel.loadFilterSections()
            }
          }
        }
      }
      else -> throw IllegalStateException()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // If the extra is missing, the null cannot be cast to the non-null type and onCreate fails.
    filterListType = intent.extras.get("filterListType") as FilterListType

    setupRecyclerView()
    setupToolbar()

    // The subscription is disposed at DESTROY, so it never touches views after the activity is
    // gone.
    viewModel.observeViewState()
        .bindUntilEvent(this, ActivityEvent.DESTROY)
        .subscribe { state ->
          when (state) {
            is FilterViewState.Loaded -> {
              detailedStartupsFiltersAdapter.replaceItems(state.items)
              pullToRefreshLayoutFilters.isRefreshing = false
              noInternetViewFilters.hide()
            }
            is FilterViewState.Idle -> {
              pullToRefreshLayoutFilters.isRefreshing = false
              noInternetViewFilters.show()
            }
            is FilterViewState.Error -> {
              showNoInternetError()
              pullToRefreshLayoutFilters.isRefreshing = false
              noInternetViewFilters.show()
            }
            else -> {
              // Any other state is treated as in progress and shows the spinner.
              pullToRefreshLayoutFilters.isRefreshing = true
            }
          }
        }

    // The subscription already exists when the first load starts.
    when (filterListType) {
      FilterListType.STARTUPS -> {
        viewModel.loadFilterSections()
      }
    }

    resetAllButton.setOnClickListener {
      when (filterListType) {
        FilterListType.STARTUPS -> {
          viewModel.resetFilters()
          detailedStartupsFiltersAdapter.refresh()
        }
      }
    }

    when (filterListType) {
      FilterListType.STARTUPS -> {
        buttonApply.setOnClickListener {
          // The filters are refreshed before the screen closes.
          viewModel.refreshFilters()
          finish()
        }
      }
    }
  }

  override fun onDestroy() {
    // Detaching drops the list's hold on the adapter, which was built with this activity.
    filtersListView.adapter = null
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    when (filterListType) {
      FilterListType.STARTUPS -> {
        // This also runs on first start, right after onCreate.
        detailedStartupsFiltersAdapter.refresh()
      }
    }
  }
}
