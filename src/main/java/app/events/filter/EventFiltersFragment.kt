/*
 * Shows the quick filter chips for events and keeps them in sync with EventFiltersViewModel. Taps
 * on the Today, Tomorrow, VIP and Shareholder chips go to the view model's apply methods. The
 * chips' checked state, the location label and the count badge are redrawn from the view model's
 * observables. Each subscription starts in onViewCreated and ends at DESTROY_VIEW, so each new
 * view gets fresh subscriptions. The location chip opens EventLocationSearchActivity instead of
 * toggling itself, and its checked state comes from the observed location filter.
 */
package app.events.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.main.util.hide
import app.main.util.show
import app.rx2.SchedulerFactory
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.filters_events_layout.*
import ui.base.fragment.BaseViewModelFragment
import kotlin.math.min

class EventFiltersFragment : BaseViewModelFragment<EventFiltersViewModel>() {


    override val viewModelClass = EventFiltersViewModel::class.java

    override val layoutId = R.layout.filters_events_layout

    /**
     * The view must exist before these run, because both steps touch the synthetic chip and text
     * view references.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFilterButtons()
        observeViewModel()
    }

    private fun setupFilterButtons() {
        setupChipListeners()
        moreFiltersEvents.setOnClickListener {
            // Opens the full filter screen for the EVENTS list; the false argument is passed
            // through as is.
            DetailedFiltersActivity.start(activity as Context, false, FilterListType.EVENTS)
        }
    }

    private fun setupChipListeners() {
        // Swaps the pin icon between blue and gray on every checked change, including changes made
        // from observeViewModel.
        chipLocation.setOnCheckedChangeListener { _, checked ->
            chipLocation.setChipIconResource(if (checked) R.drawable.android_location_blue else R.drawable.android_location_gray)
        }

        chipLocation.setOnClickListener {
            it as Chip
            // A checkable chip has already flipped its state when this listener runs, so this
            // flips it back; the chip then only changes when the location filter's observable
            // emits.
            it.isChecked = !it.isChecked
            val intent = Intent(activity, EventLocationSearchActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_EVENT_LOCATION_FILTER)
        }

        chipToday.setOnClickListener {
            // isChecked here is already the state after the tap, so it tells the view model
            // whether to apply or remove the filter.
            val checked = (it as Chip).isChecked
            viewModel.applyTodayFilter(checked)
        }

        chipTomorrow.setOnClickListener {
            val checked = (it as Chip).isChecked
            viewModel.applyTomorrowFilter(checked)
        }

        chipShareholder.setOnClickListener {
            val checked = (it as Chip).isChecked
            viewModel.applyShareholderFilter(checked)
        }

        chipVip.setOnClickListener {
            val checked = (it as Chip).isChecked
            viewModel.applyVipFilter(checked)
        }
    }

    /**
     * Every stream is bound until DESTROY_VIEW, so subscriptions end with the view and can't write
     * to stale chip references.
     */
    private fun observeViewModel() {
        // Observe the total count for filters
        viewModel.getFiltersCount()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                renderFiltersCount(it)
            }

        // Observe the location filter chip state
        viewModel.observeLocationSelected()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                // This stream does not drop repeated values, so the label is rebuilt on every
                // filter change and always shows the current location.
                chipLocation.isChecked = it
                if (it) {
                    // The location is read when the value arrives; if it is null,
                    // formatLocationChip leaves the old text.
                    formatLocationChip(viewModel.getLocation())
                } else {
                    formatLocationChip(getString(R.string.location_chip_text))
                }
            }

        // TODAY filter state
        viewModel.observeTodaySelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipToday.isChecked = it
                }

        // TOMORROW filter state
        viewModel.observeTomorrowSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipTomorrow.isChecked = it
                }

        // VIP filter state
        viewModel.observeVipSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipVip.isChecked = it
                }

        // SHAREHOLDER filter state
        viewModel.observeShareholderSelected()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    chipShareholder.isChecked = it
                }
    }

    /**
     * Adds the ellipsis indicator to the location chip if the text is too long
     */
    private fun formatLocationChip(text: String?) {
        if (text != null) {
            val ellipsis =  if (text.length >= 15) "..." else ""

            chipLocation.text = "${text.substring(0, min(text.length, 14)).toUpperCase()}$ellipsis"
        }
    }

    private fun renderFiltersCount(count: Int) {
        // Zero or a negative count takes the hide() path, so the badge never shows "0".
        if (count <= 0) {
            filtersCountTextViewEvents.hide()
        } else {
            filtersCountTextViewEvents.show()
            filtersCountTextViewEvents.text = count.toString()
        }
    }

    companion object {
        /**
         * Request code that marks results coming back from the location search screen.
         */
        private const val REQUEST_CODE_EVENT_LOCATION_FILTER = 2
    }
}
