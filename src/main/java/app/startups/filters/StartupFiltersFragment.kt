/*
 * Binds three relation chips and a count badge to StartupFilterViewModel, and opens the detailed
 * filter screen. onViewCreated first wires the click listeners, which push each chip's checked
 * state into the view model. It then subscribes to the view model streams, which write the
 * selected states back onto the chips and the total into the badge. Every subscription is disposed
 * at DESTROY_VIEW.
 */
package app.startups.filters

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.rx2.SchedulerFactory
import com.google.android.material.chip.Chip
import com.lanvilor.android.R
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.lanvilor.android.ui.filtersdetailed.koin.DetailedFiltersKoinActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.base.fragment.BaseFragment

class StartupFiltersFragment : BaseFragment() {

    private val viewModel: StartupFilterViewModel by viewModel()

    override val layoutId = R.layout.filters_startups_view
    /**
     * Reports wasShown, which starts false.
     */
    override val needsInjection: Boolean
        get() = wasShown

    private var wasShown = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMoreFiltersButton()
        observeFilterState()
    }

    private fun setupMoreFiltersButton() {
        setupChipListeners()
        // Passes the host activity as the Context, together with the STARTUPS list type.
        view!!.findViewById<LinearLayout>(R.id.moreFilters).setOnClickListener {
            DetailedFiltersKoinActivity.start(
                activity as Context,
                false,
                FilterListType.STARTUPS
            )
        }
    }

    private fun observeFilterState() {

        // Each stream is bound until DESTROY_VIEW, so the view!! lookups inside these subscribers
        // run only while the view created in onViewCreated exists.
        viewModel.observeTotalCount()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { updateNotifCount(it) }

        viewModel.observeFollowerSelected()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                val chip = view!!.findViewById<Chip>(R.id.chipFollower)
                chip.isChecked = it
            }

        viewModel.observeVipSelected()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                val chip = view!!.findViewById<Chip>(R.id.chipVip)
                chip.isChecked = it
            }

        viewModel.observeInvestorSelected()
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                val chip = view!!.findViewById<Chip>(R.id.chipInvestor)
                chip.isChecked = it
            }
    }

    private fun updateNotifCount(count: Int) {
        // A count of zero or below hides the badge; a count of 3 shows it with the text "3".
        if (count <= 0) {
            view!!.findViewById<TextView>(R.id.notifCountTextView).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.notifCountTextView).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.notifCountTextView).text = "$count"
        }
    }

    private fun setupChipListeners() {
        // A Chip toggles its checked state before the click listener runs, so isChecked here is
        // the new state. Setting isChecked from the subscriptions above does not fire this
        // listener, so the round trip through the view model does not loop.
        view!!.findViewById<Chip>(R.id.chipFollower).setOnClickListener {
            viewModel.setFollowerFilter((it as Chip).isChecked)
        }

        view!!.findViewById<Chip>(R.id.chipInvestor).setOnClickListener {
            viewModel.setInvestorFilter((it as Chip).isChecked)
        }

        view!!.findViewById<Chip>(R.id.chipVip).setOnClickListener {
            viewModel.setVipFilter((it as Chip).isChecked)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
