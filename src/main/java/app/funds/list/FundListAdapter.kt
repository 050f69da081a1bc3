/*
 * Shows a list of funds in a RecyclerView and sends row taps and follow-button taps to a
 * FundActionListener. The adapter keeps its own mutable list of Fund objects; replaceFunds and
 * clearFunds reset it wholesale, while updateFund changes one fund's follow and progress flags and
 * redraws only that row. On each bind, FundViewHolder rebuilds every part of the row from the
 * Fund, including the text, relation chips, logo and follow button. It also attaches fresh
 * listeners that capture that Fund.
 */
package app.funds.list

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.util.applyCenterInsideRounded
import app.main.util.makeInvisible
import app.main.util.setTextOrHide
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.funds.Fund
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.relations.RelationChipAdapter

class FundListAdapter(private val listener: FundActionListener)
    : RecyclerView.Adapter<FundListAdapter.FundViewHolder>() {

    /**
     * Owned by the adapter; callers only change it through replaceFunds, clearFunds and
     * updateFund, each of which notifies the RecyclerView.
     */
    private var funds: MutableList<Fund> = mutableListOf()

    override fun onBindViewHolder(holder: FundViewHolder, position: Int) {
        // Uses the position passed in rather than the holder's adapterPosition.
        holder.bind(funds[position], listener)
    }

    fun clearFunds() {
        funds.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = funds.size

    /**
     * The items are copied into the adapter's own list, so a later change to the caller's list
     * does not alter what is shown, though the Fund objects themselves are shared.
     */
    fun replaceFunds(funds: List<Fund>) {
        this.funds.clear()
        this.funds.addAll(funds)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FundViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fund_list, parent, false)
        return FundViewHolder(view)
    }

    /**
     * Only the first fund whose id equals code is updated, and an unknown code does nothing. For
     * example, updateFund(7, isFollowed = true) marks fund 7 as followed, clears its progress flag
     * and rebinds its row.
     */
    fun updateFund(code: Int, isFollowed: Boolean? = null, isLoading: Boolean? = null) {
        val fund = funds.firstOrNull { it.id == code }
        val position = funds.indexOf(fund)
        fund?.let { fund ->
            if (isFollowed != null) fund.isFollowed = isFollowed
            // A null isLoading clears the progress state, while a null isFollowed
            // keeps the current follow state.
            fund.shouldDisplayProgress = isLoading ?: false
        }
        // Writes the changed fund back at its index, and notifyItemChanged makes bind redraw the
        // button and progress bar from the new flags.
        fund?.let {
            this.funds[position] = fund
            notifyItemChanged(position)
        }
    }

    interface FundActionListener {
        fun onFundClick(fund: Fund)
        fun onFollowClick(fund: Fund)
    }

    inner class FundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(fund: Fund, listener: FundActionListener) {
            /*  General Info */
            val fundNameTextView = itemView.findViewById<TextView>(ViewIds.fundNameTextView)
            fundNameTextView.text = fund.name

            /* Infos and types */
            val infos = if (fund.isActive) itemView.resources.getString(R.string.fund_active)
            else if (fund.isPassive) itemView.resources.getString(R.string.fund_passive)
            else ""
            // Only the first asset class is shown, even when a fund has several.
            val types = if (fund.assetClasses.isEmpty()) "" else fund.assetClasses.first().name
            // With both parts present the result is "<status>, <asset class>". With one part it is
            // that part alone, and with neither it is empty.
            val infosAndTypes = if (infos.isNotEmpty() && types.isNotEmpty()) "$infos, $types"
            else if (infos.isNotEmpty()) "$infos"
            else if (types.isNotEmpty()) "$types"
            else ""
            val fundInfoTextView = itemView.findViewById<TextView>(ViewIds.fundInfoTextView)
            fundInfoTextView.text = infosAndTypes

            /*  Fees*/
            val managementFee = if(fund.duration == 1) "${itemView.resources.getString(R.string.fund_duration)} ${fund.duration} ${itemView.resources.getString(R.string.year)}"
            else "${itemView.resources.getString(R.string.fund_duration)} ${fund.duration} ${itemView.resources.getString(R.string.years)}"
            itemView.findViewById<TextView>(ViewIds.fundManagementFeeTextView).setTextOrHide(
                "${itemView.resources.getString(R.string.fund_header_management_fee)} ${fund.managementFee}%"
            )
            itemView.findViewById<TextView>(ViewIds.fundPerformanceFeeTextView).setTextOrHide(
                "${itemView.resources.getString(R.string.fund_header_performance_fee)} ${fund.performanceFee}%"
            )

            // When openClosed is present it is capitalized and appended after a comma, otherwise
            // the duration text stands alone.
            val startFeeAndDate = fund.openClosed?.let { "$managementFee, ${it.capitalize()}" } ?: managementFee
            val fundDurationTextView = itemView.findViewById<TextView>(ViewIds.fundDurationTextView)
            fundDurationTextView.text = startFeeAndDate

            /*  Fund stock price */
            val stockPriceText = fund.mainStockPrice.takeIf { !it.isNullOrEmpty() } ?: "N/A"
            val fundStockPriceTextView = itemView.findViewById<TextView>(ViewIds.fundStockPriceTextView)
            fundStockPriceTextView.text = "${itemView.resources.getString(R.string.fund_stock_price)} $stockPriceText"

            /* Relation Chips */
            val relationRecyclerView = itemView.findViewById<RecyclerView>(ViewIds.relationRecyclerView)
            val chipAdapter = RelationChipAdapter()
            // Only the FOLLOWER, INVESTOR and VIP relations become chips. A new chip adapter and
            // layout manager are created on every bind, so a recycled row never keeps chips from a
            // previous fund.
            chipAdapter.setRelations(fund.userGroup.filter { group -> group == Relation.FOLLOWER || group == Relation.INVESTOR || group == Relation.VIP })
            relationRecyclerView.adapter = chipAdapter
            relationRecyclerView.layoutManager = LinearLayoutManager(
                relationRecyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            val gestureDetector = GestureDetector(
                relationRecyclerView.context,
                FundTapListener(fund, listener)
            )
            // The chip list catches touches, so it would otherwise block the row click. This
            // detector turns a single tap on it into the same onFundClick.
            relationRecyclerView.setOnTouchListener(FundTouchListener(gestureDetector))

            /* Fund Logo */
            val builder = GlideApp.with(itemView.context).load(fund.logo)
            builder.applyCenterInsideRounded(itemView.context)
            builder.into(itemView.findViewById<ImageView>(ViewIds.fundLogoImageView))

            /* Follow button */
            itemView.findViewById<ToggleButton>(ViewIds.followFundButton).isChecked = fund.isFollowed

            // While progress is shown the button is INVISIBLE, so it keeps its space in the
            // layout. The progress bar is GONE otherwise.
            if(fund.shouldDisplayProgress) {
                itemView.findViewById<ToggleButton>(ViewIds.followFundButton).visibility = View.INVISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE

            } else {
                itemView.findViewById<ToggleButton>(ViewIds.followFundButton).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

            }

            itemView.findViewById<ToggleButton>(ViewIds.followFundButton).setOnClickListener(
                FollowClickListener(itemView, fund, listener)
            )

            itemView.setOnClickListener(FundClickListener(fund, listener))
        }


        inner class FundTapListener(
            val fund: Fund,
            val listener: FundActionListener
        ) : GestureDetector.SimpleOnGestureListener() {
            /**
             * Forwards a single tap to onFundClick, then returns the superclass result.
             */
            override fun onSingleTapUp(e: MotionEvent) = listener.onFundClick(fund).let { super.onSingleTapUp(e) }
        }

        inner class FollowClickListener(
            private val itemView: View,
            private val fund: Fund,
            private val listener: FundActionListener
        ) : View.OnClickListener {
            /**
             * Hides the button at once so it cannot be tapped twice. The next bind sets its
             * visibility again from shouldDisplayProgress.
             */
            override fun onClick(view: View) {
                itemView.findViewById<ToggleButton>(ViewIds.followFundButton).makeInvisible()
                listener.onFollowClick(fund)
            }
        }

        inner class FundClickListener(
            private val fund: Fund,
            private val listener: FundActionListener
        ) : View.OnClickListener {
            override fun onClick(view: View) = listener.onFundClick(fund)
        }

        inner class FundTouchListener(
            private val detector: GestureDetector
        ) : View.OnTouchListener {
            /**
             * Returning false leaves the event unconsumed, so the RecyclerView still scrolls its
             * chips while the detector watches for taps.
             */
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                detector.onTouchEvent( event)
                return false
            }
        }
    }
}
