/*
 * Shows three toggle chips and a filter-count badge for fund-manager filters, and opens the
 * detailed filter screen for funds. Each chip click passes the chip's checked state to the view
 * model. The view model's streams then push each chip's checked state and the total count back
 * into the views, so what is shown follows the shared filter store and not only local taps. Each
 * subscription is bound to DESTROY_VIEW, so its callbacks stop when the view is torn down.
 */
package app.filters.fundmanager

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewIds
import app.rx2.SchedulerUtils
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import ui.base.fragment.BaseViewModelFragment

class FundManagerFiltersFragment : BaseViewModelFragment<FundManagerFiltersViewModel>() {

    override val viewModelClass = FundManagerFiltersViewModel::class.java
    override val layoutId = R.layout.filters_fund_manager_view

    /**
     * setupClickListeners and observeViewModel both call requireView(), so they must run here,
     * once the view exists, and not in an earlier lifecycle step.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        bindChipListeners()
        // Opens the detailed filter screen for the FUNDS list type, with the Activity cast to
        // Context and false passed through unchanged.
        requireView().findViewById<LinearLayout>(ViewIds.moreFilters).setOnClickListener {
            DetailedFiltersActivity.start(
                activity as Context,
                false,
                FilterListType.FUNDS
            )
        }
    }

    private fun bindChipListeners() {
        // isChecked is read inside the click listener, after a checkable chip has already toggled,
        // so each view model setter receives the new state.
        requireView().findViewById<Chip>(ViewIds.chipFollower).setOnClickListener { view ->
            val chip = view as Chip
            viewModel.setFollowerFilter(chip.isChecked)
        }
        requireView().findViewById<Chip>(ViewIds.chipInvestor).setOnClickListener { view ->
            val chip = view as Chip
            viewModel.setInvestorFilter(chip.isChecked)
        }
        requireView().findViewById<Chip>(ViewIds.chipVip).setOnClickListener { view ->
            val chip = view as Chip
            viewModel.setVipFilter(chip.isChecked)
        }
    }

    private fun observeViewModel() {
        // The count stream drives the badge through setNotifCount, and the three chip streams
        // follow it; the DESTROY_VIEW binding keeps requireView() in these callbacks from running
        // once the view is gone.
        viewModel.filtersCount()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(this::setNotifCount)

        viewModel.followerChipState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                // Setting isChecked from code does not fire the click listener, so echoing the
                // store's state back here does not call the view model again.
                requireView().findViewById<Chip>(ViewIds.chipFollower).isChecked = it
            }

        viewModel.vipChipState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                requireView().findViewById<Chip>(ViewIds.chipVip).isChecked = it
            }

        viewModel.investorChipState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                requireView().findViewById<Chip>(ViewIds.chipInvestor).isChecked = it
            }
    }

    private fun setNotifCount(count: Int) {
        // A count of zero or less hides the badge; a count of 2 makes it visible with the text
        // "2".
        if (count <= 0) {
            requireView().findViewById<TextView>(ViewIds.notifCountTextView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(ViewIds.notifCountTextView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.notifCountTextView).text = "$count"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
