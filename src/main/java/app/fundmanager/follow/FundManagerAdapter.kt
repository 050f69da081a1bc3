/*
 * Shows fund managers as rows with a logo, name, address, relation chips and a follow toggle, and
 * reports taps to a FundManagerListener. setFundManagers and clear replace the whole backing list.
 * updateFundManager changes one entry in place and redraws only that row. Tapping follow hides the
 * button and calls onFollowToggled. The row shows the button or the spinner again only when it is
 * rebound, typically after updateFundManager.
 */
package app.fundmanager.follow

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

import com.lanvilor.android.R
import app.ui.ViewIds
import com.lanvilor.android.app.di.modules.GlideApp
import app.main.util.applyCenterInsideRounded
import app.main.util.makeInvisible
import com.lanvilor.android.network.model.fundmanagers.FundManager
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.relations.RelationChipAdapter

class FundManagerAdapter(
    private val listener: FundManagerListener,
) : RecyclerView.Adapter<FundManagerAdapter.FundManagerViewHolder>() {

    /**
     * Holds the caller's FundManager objects, not copies of them, so updateFundManager mutates
     * those shared objects.
     */
    private val fundManagers: MutableList<FundManager> = mutableListOf()

    fun clear() {
        fundManagers.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fundManagers.size

    /**
     * Copies the items into the backing list, so later changes to the caller's list do not appear
     * here until this is called again.
     */
    fun setFundManagers(fundManagers: List<FundManager>) {
        this.fundManagers.clear()
        (this.fundManagers as MutableList<FundManager>).addAll(fundManagers)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FundManagerViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_fund_manager_list,
            parent,
            false
        )

        return FundManagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: FundManagerViewHolder, position: Int) {
        holder.bind(fundManagers[holder.adapterPosition], listener)
    }

    /**
     * Acts on the first entry with this id and does nothing if none matches. A null followed keeps
     * the current flag, but a null shouldDisplayProgress resets progress to false. For example,
     * updateFundManager(7, followed = true) marks manager 7 followed, hides its spinner and
     * rebinds that row.
     */
    fun updateFundManager(
        id: Int,
        followed: Boolean? = null,
        shouldDisplayProgress: Boolean? = null
    ) {
        val fundManager = fundManagers.firstOrNull { it.id == id }
        if (fundManager != null) {
            val index = fundManagers.indexOf(fundManager)
            if (followed != null) fundManager.isFollowed = followed
            fundManager.shouldDisplayProgress = shouldDisplayProgress ?: false
            fundManagers[index] = fundManager
            notifyItemChanged(index)
        }
    }

    inner class FundManagerViewHolder(holderItemView: View) :
        RecyclerView.ViewHolder(holderItemView) {
        fun bind(fundManager: FundManager, listener: FundManagerListener) {
            itemView.findViewById<TextView>(ViewIds.fundManagerNameTextView).text =
                fundManager.name

            val recyclerView = itemView.findViewById<RecyclerView>(ViewIds.relationRecyclerView)
            // A new chip adapter and layout manager are attached on every bind, so a recycled row
            // never keeps chips from its previous manager.
            val relationItemAdapter = RelationChipAdapter()

            relationItemAdapter.setRelations(
                data = fundManager.userGroup.filter {
                    it == Relation.FOLLOWER || it == Relation.INVESTOR || it == Relation.VIP
                }
            )

            recyclerView.apply {
                adapter = relationItemAdapter
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false,
                )
            }

            val gestureDetector = GestureDetector(
                recyclerView.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        listener.onFundManagerClicked(fundManager)
                        return super.onSingleTapUp(e)
                    }
                }
            )

            // Taps on the relation list count as item clicks; the list still gets the event to scroll
            recyclerView.setOnTouchListener { view, motionEvent ->
                gestureDetector.onTouchEvent(motionEvent)
                false
            }

            val requestOptions = GlideApp.with(itemView.context).load(fundManager.logo)
            requestOptions.applyCenterInsideRounded(itemView.context)
            requestOptions.into(itemView.findViewById<ImageView>(ViewIds.fundManagerLogoImageView))

            val button = itemView.findViewById<ToggleButton>(ViewIds.followFundManagerButton)
            // This is reset from the model on every bind, so the checked flip a ToggleButton makes
            // on tap lasts only until the next rebind.
            button.isChecked = fundManager.isFollowed

            // INVISIBLE keeps the button's space so the row does not shift while the spinner
            // shows; GONE takes the spinner out of the layout.
            if (fundManager.shouldDisplayProgress) {
                itemView.findViewById<ToggleButton>(ViewIds.followFundManagerButton).visibility = View.INVISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ToggleButton>(ViewIds.followFundManagerButton).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }

            val followButton: ToggleButton =
                itemView.findViewById(ViewIds.followFundManagerButton)

            // Nothing here shows the spinner or restores the button, so the row stays without a
            // button until something rebinds it.
            followButton.setOnClickListener {
                itemView.findViewById<ToggleButton>(ViewIds.followFundManagerButton).makeInvisible()
                listener.onFollowToggled(fundManager)
            }

            itemView.findViewById<TextView>(
                ViewIds.fundManagerAddressTextView
            ).text = fundManager.address

            itemView.setOnClickListener {
                listener.onFundManagerClicked(fundManager)
            }
        }
    }

    /**
     * onFundManagerClicked can come from a tap on the whole row or from a single tap on its
     * relation chips.
     */
    interface FundManagerListener {
        fun onFundManagerClicked(fundManager: FundManager)

        fun onFollowToggled(fundManager: FundManager)
    }
}
