/*
 * Shows a list of share prices passed in through the fragment's arguments. onViewCreated wires the
 * toolbar's back navigation and fills the RecyclerView from the arguments. onDestroyView detaches
 * the adapter again.
 */
package app.company.about

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import ui.base.fragment.BaseFragment
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.SymbolsListParcelable
import com.lanvilor.android.ui.view.LanviLorToolbar

class SharePricesFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_share_prices
    override val needsInjection: Boolean = true

    /**
     * The adapter is not created here. It must be assigned before onViewCreated, or the first
     * access throws UninitializedPropertyAccessException.
     */
    internal lateinit var sharePricesRecyclerViewAdapter: SharePricesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(activity)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.sharePricesRecyclerView)
        recyclerView.layoutManager = manager
        recyclerView.adapter = sharePricesRecyclerViewAdapter
        val parcelable = arguments?.getParcelable<SymbolsListParcelable>(EXTRA_SHARE_PRICES_LIST)
        // Missing arguments or a missing parcel both yield an empty list, so the screen shows no
        // rows instead of failing.
        val data = parcelable?.symbols ?: listOf()
        sharePricesRecyclerViewAdapter.setSymbols(data)
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and outlives the view. Clearing it before
        // super.onDestroyView releases the link between the adapter and the destroyed
        // RecyclerView.
        requireView().findViewById<RecyclerView>(ViewIds.sharePricesRecyclerView).adapter = null
        super.onDestroyView()
    }

    private fun setupToolbar() {
        // Once the fragment is detached, activity is null and a tap on the navigation icon does
        // nothing.
        requireView().findViewById<LanviLorToolbar>(ViewIds.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
    }

    companion object {

        private const val EXTRA_SHARE_PRICES_LIST = "EXTRA_SHARE_PRICES_LIST"
    }
}
