/*
 * Binds the watchlist filter chips and the filter-count badge to WatchlistFiltersViewModel. User
 * taps on the shareholder, VIP, investor and ad hoc chips go to the view model, which changes the
 * shared filter manager. The fragment also subscribes to the view model's streams so that each
 * chip's checked state and the badge follow the manager's current filters. All these subscriptions
 * end when the view is destroyed.
 */
package app.filters.watchlist

import android.content.Context
import android.os.Bundle
import android.view.View
import app.main.util.hide
import app.rx2.SchedulerUtils
import app.main.util.show
import ui.base.fragment.BaseViewModelFragment
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.filters_watchlist_layout.*

class WatchlistFiltersFragment : BaseViewModelFragment<WatchlistFiltersViewModel>() {

    override val viewModelClass = WatchlistFiltersViewModel::class.java
    override val layoutId: Int = R.layout.filters_watchlist_layout

    // Listeners are set before the streams are observed, and both need the synthetic view
    // references, which exist only after the view is created.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners() {
        setupChipListeners()

        moreFiltersWatchlist.setOnClickListener {
            // Opens the detailed filter screen for the watchlist list type and passes false as the
            // second argument.
            DetailedFiltersActivity.start(activity as Context, false, FilterListType.WATCHLIST)
        }
    }

    private fun setupChipListeners() {
        // This listener fires on user taps and also when adHocChipState sets isChecked, so the
        // blue and grey icons track the state either way.
        chipAdHoc.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                chipAdHoc.setChipIconResource(R.drawable.ic_adhoc_blue)
            } else {
                chipAdHoc.setChipIconResource(R.drawable.ic_adhoc_grey)
            }
        }

        // A click listener is used rather than a checked-change listener, so setting isChecked
        // from the view model streams does not write back into the filter manager. By the time
        // onClick runs, the chip has already toggled, so isChecked holds the new state.
        chipShareholder.setOnClickListener {
            viewModel.setShareholderEnabled((it as Chip).isChecked)
        }

        chipVip.setOnClickListener {
            viewModel.setVipEnabled((it as Chip).isChecked)
        }

        chipInvestor.setOnClickListener {
            viewModel.setInvestorEnabled((it as Chip).isChecked)
        }

        // The ad hoc chip carries both listeners: the checked-change listener only swaps the icon,
        // and this one changes the filter.
        chipAdHoc.setOnClickListener {
            viewModel.setAdHocEnabled((it as Chip).isChecked)
        }

    }

    // Each stream is bound until DESTROY_VIEW, which ends it before the synthetic view references
    // it writes to go stale.
    private fun observeViewModel() {
        viewModel.filtersCount()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { setNotifCount(it) }

        viewModel.adHocChipState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipAdHoc.isChecked = it }

        viewModel.shareholderChipState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipShareholder.isChecked = it }

        viewModel.investorChipState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipInvestor.isChecked = it }

        viewModel.vipChipState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { chipVip.isChecked = it }
    }

    // For a count of zero or below the badge is hidden; for example, a count of 3 shows the badge
    // with "3".
    private fun setNotifCount(count: Int) {
        if (count <= 0) {
            notifCountTextViewWatchlist.hide()
        } else {
            notifCountTextViewWatchlist.show()
            notifCountTextViewWatchlist.text = count.toString()
        }
    }
}
