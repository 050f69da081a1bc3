/*
 * Shows company quick-filter chips and a badge counting active filters, and opens the detailed
 * filter screen. Taps flow one way: each chip's click listener passes its new checked state to the
 * view model, which changes the shared filter manager. State flows back the other way:
 * subscriptions set each chip and the badge from view model streams, so filters changed elsewhere
 * show here too.
 */
package app.ui.companyfilters

import android.content.Context
import android.os.Bundle
import android.view.View
import ui.base.fragment.BaseViewModelFragment
import app.rx2.SchedulerFactory
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.filters_view.*

class CompanyFiltersFragment : BaseViewModelFragment<CompanyFiltersViewModel>() {
    override val viewModelClass: Class<CompanyFiltersViewModel> = CompanyFiltersViewModel::class.java
    override val layoutId: Int = R.layout.filters_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        setupChipListeners()
        // Opens the detailed filter screen for the companies list.
        moreFilters.setOnClickListener { DetailedFiltersActivity.start(activity as Context, false, FilterListType.COMPANIES) }
    }

    private fun setupChipListeners() {
        // Click listeners report to the view model because a click has already flipped isChecked,
        // and setting isChecked in code fires no click, so observer updates cannot loop back into
        // the filters.
        chipFollower.setOnClickListener {
            viewModel.toggleFollower((it as Chip).isChecked)
        }

        chipShareholder.setOnClickListener {
            viewModel.toggleShareholder((it as Chip).isChecked)
        }

        chipVip.setOnClickListener {
            viewModel.toggleVip((it as Chip).isChecked)
        }

        // Highlights the "most viewed" icon while the chip is checked
        chipMost.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                chipMost.setChipIconResource(R.drawable.ic_most_viewed_blue)
            } else {
                chipMost.setChipIconResource(R.drawable.ic_most_viewed)
            }
        }

        // The checked-change listener above also runs when observeViewModel sets the state, so the
        // icon stays right either way; only this click listener changes filters.
        chipMost.setOnClickListener {
            viewModel.toggleMostViewed((it as Chip).isChecked)
        }
    }

    // Binding to DESTROY_VIEW ends each subscription with the view; onViewCreated subscribes again
    // for a new view.
    private fun observeViewModel() {
        viewModel.observeFiltersCount()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe(::renderBadge)

        // These streams skip repeated values, so isChecked is only set on a real change.
        viewModel.observeFollowerChecked()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipFollower.isChecked = it
                }

        viewModel.observeVipChecked()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipVip.isChecked = it
                }

        viewModel.observeShareholderChecked()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipShareholder.isChecked = it
                }

        viewModel.observeMostViewed()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipMost.isChecked = it
                }
    }

    // A count of 0 or less hides the badge; 3 shows it with text "3".
    private fun renderBadge(activeFiltersCount: Int) {
        if (activeFiltersCount <= 0) {
            notifCountTextView.visibility = View.GONE
        } else {
            notifCountTextView.visibility = View.VISIBLE
            notifCountTextView.text = activeFiltersCount.toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
