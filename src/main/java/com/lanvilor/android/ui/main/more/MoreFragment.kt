/*
 * Shows the More list and sends taps to the hosting MainActivity. The adapter is created with the
 * fragment, so updateCounter works even before the view exists. onViewCreated then attaches that
 * same adapter to the RecyclerView.
 */
package com.lanvilor.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvilor.android.R
import com.lanvilor.android.ui.main.MainActivity
import app.main.MainTab
import ui.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_more.*

class MoreFragment : BaseFragment() {

    private var loaded = false
    private val moreAdapter: MoreAdapter = MoreAdapter()

    // Rebinds every row, because only the Notifications row reads the counter and there is no
    // per-row update.
    fun updateCounter(counter: String) {
        moreAdapter.counter = counter
        moreAdapter.notifyDataSetChanged()
    }
    override val layoutId: Int =
        R.layout.fragment_more

    override val needsInjection: Boolean get() = loaded

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moreRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        moreRecyclerView.adapter = moreAdapter
        moreRecyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        moreAdapter.itemClickListener = { navigateTo(it) }
    }

    // Only Notifications and Events lead anywhere. Other tabs, or a host that is not a
    // MainActivity, make a tap do nothing.
    private fun navigateTo(tab: MainTab) {
        when (tab) {
            MainTab.Notifications -> (activity as? MainActivity)?.openNotifications()
            MainTab.Events -> (activity as? MainActivity)?.openFavorites()
            else -> Unit
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
