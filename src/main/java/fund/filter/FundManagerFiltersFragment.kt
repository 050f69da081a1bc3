/*
 * Shows the fund manager filter chips (follower, investor, VIP), a "more filters" button and a
 * badge with the active filter count. A chip click sends the chip's checked state to the view
 * model. The view model's streams then set the chips' checked state and the badge back from the
 * filter data. Both the listeners and the subscriptions are set up in `onViewCreated`, after the
 * synthetic views exist. The subscriptions end at `DESTROY_VIEW`.
 */
package fund.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.filters_fund_manager_view.*
import ui.base.fragment.BaseViewModelFragment
import app.rx2.SchedulerFactory

class FundManagerFiltersFragment : BaseViewModelFragment<FundManagerFiltersViewModel>() {
    override val viewModelClass = FundManagerFiltersViewModel::class.java
    override val layoutId = R.layout.filters_fund_manager_view

    /**
     * The listener runs after the chip has toggled, so `isChecked` is the new state the user
     * chose.
     */
    private fun bindFilterChips() {
        chipFollower.setOnClickListener {
            viewModel.setFollowerFilter((it as Chip).isChecked)
        }
        chipInvestor.setOnClickListener {
            viewModel.setInvestorFilter((it as Chip).isChecked)
        }
        chipVip.setOnClickListener {
            viewModel.setVipFilter((it as Chip).isChecked)
        }
    }

    private fun bindMoreFilters() {
        bindFilterChips()
        // Opens the detailed filter screen for the `FUNDS` list type. This cast needs the fragment
        // to be attached to an activity when the click happens.
        moreFilters.setOnClickListener {
            DetailedFiltersActivity.start(activity as Context, false, FilterListType.FUNDS)
        }
    }

    /**
     * Each stream is disposed at `DESTROY_VIEW`, so no emission touches the chip or badge views
     * after they are gone. Setting `isChecked` in code does not fire the click listeners above, so
     * these updates do not loop back into the view model.
     */
    private fun observeViewModel() {
        viewModel.observeFiltersCount()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { updateNotifCount(it) }

        viewModel.observeFollowerSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipFollower.isChecked = it }

        viewModel.observeVipSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipVip.isChecked = it }

        viewModel.observeInvestorSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipInvestor.isChecked = it }
    }

    /**
     * Hides the badge when the count is zero or negative. A count of 3 shows the text "3".
     */
    private fun updateNotifCount(count: Int) {
        if (count <= 0) {
            notifCountTextView.visibility = View.GONE
        } else {
            notifCountTextView.visibility = View.VISIBLE
            notifCountTextView.text = count.toString()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come after `super` so the layout's views exist before any listener is attached or
        // any stream writes to them.
        bindMoreFilters()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
