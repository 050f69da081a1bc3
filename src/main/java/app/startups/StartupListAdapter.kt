/*
 * Shows a list of startups in a RecyclerView, one row per entry in an in-memory list. setStartups
 * or clearStartups replace the list and redraw every row. Each row shows the startup's name,
 * address, raised amount, logo and some relation chips, plus a follow toggle. Taps go back through
 * StartupActionListener. After a follow tap, updateStartup changes one entry in place and redraws
 * only that row.
 */
package app.startups

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.main.util.applyCenterInsideRounded
import app.main.util.makeInvisible

import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.startups.Startup
import com.lanvilor.android.ui.relations.RelationChipAdapter

import kotlinx.android.synthetic.main.item_startup_list.view.*

class StartupListAdapter(private val listener: StartupActionListener) : RecyclerView.Adapter<StartupListAdapter.StartupViewHolder>() {

    // Callbacks fired from bind: a row tap or a tap on the relation list calls onStartupClicked,
    // and the follow button calls onFollowClicked.
    interface StartupActionListener {
        fun onStartupClicked(startup: Startup)
        fun onFollowClicked(startup: Startup)
    }

    // Holds the adapter's only copy of the data; setStartups refills it and updateStartup edits
    // its entries in place.
    private val startups: ArrayList<Startup> = ArrayList()

    override fun onBindViewHolder(holder: StartupViewHolder, position: Int) {
        // Reads the row by holder.adapterPosition rather than the position argument.
        val startup = startups[holder.adapterPosition]
        holder.bind(startup, listener)
    }

    fun clearStartups() {
        startups.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return startups.size
    }

    // Copies the given items rather than keeping the caller's list; an empty list leaves no rows.
    fun setStartups(companies: List<Startup>) {
        startups.clear()
        startups.addAll(companies)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StartupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_startup_list, parent, false)
        return StartupViewHolder(view)
    }

    inner class StartupViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {

        fun bind(startup: Startup, listener: StartupActionListener) {

            itemView.startupNameTextView.text = startup.name
            itemView.startupAddressTextView.text = startup.address
            // With a raisedAmount of 40, the text is the localized label, a space, then "40%".
            itemView.startupRaisedAmountTextView.text = itemView.resources.getString(R.string.startups_raised_amount) + " " + startup.raisedAmount + "%"


            val relationRecyclerView = itemView.relationRecyclerView
            val relationChipAdapter = RelationChipAdapter()
            // Only FOLLOWER, SHAREHOLDER and VIP relations become chips; each bind builds a fresh
            // chip adapter.
            relationChipAdapter.setRelations(
                startup.userGroup.filter {
                    it == Relation.FOLLOWER
                            || it == Relation.SHAREHOLDER
                            || it == Relation.VIP
                } as ArrayList<Relation>)
            relationRecyclerView.adapter = relationChipAdapter
            relationRecyclerView.layoutManager = LinearLayoutManager(relationRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)

            // A single tap on the chip list counts as a tap on the startup.
            val mGestureDetector = GestureDetector(relationRecyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    listener.onStartupClicked(startup)
                    return super.onSingleTapUp(e)
                }
            })

            relationRecyclerView.setOnTouchListener { view, event -> // Feeds touches to the gesture detector so a tap on the relation list opens the startup;
                // returning false leaves the event to the list itself.
                mGestureDetector.onTouchEvent(event)
                false
            }

            val logoRequest = GlideApp.with(itemView.context)
                .load(startup.logo)
            logoRequest.applyCenterInsideRounded(itemView.context)
            logoRequest.into(itemView.startupLogoImageView)

            itemView.followStartupButton.isChecked = startup.isFollowed

            // While a follow request is in progress, the button goes INVISIBLE so it keeps its
            // space, and the spinner takes its place.
            if (startup.shouldDisplayProgress) {
                itemView.followStartupButton.visibility = View.INVISIBLE
                itemView.progressBar.visibility = View.VISIBLE
            } else {
                itemView.followStartupButton.visibility = View.VISIBLE
                itemView.progressBar.visibility = View.GONE
            }

            // Hides the button at once, before the callback runs; it shows again when
            // updateStartup clears the progress flag.
            itemView.followStartupButton.setOnClickListener {
                itemView.followStartupButton.makeInvisible()
                listener.onFollowClicked(startup)
            }
            itemView.setOnClickListener { listener.onStartupClicked(startup) }
        }
    }

    // Changes the first startup with this id, and does nothing if none matches. A null followed
    // leaves isFollowed as it is, but a null shouldDisplayProgress resets the flag to false. For
    // example, updateStartup(7, true) marks startup 7 followed, hides its spinner and rebinds that
    // row.
    fun updateStartup(id: Int, followed: Boolean? = null, shouldDisplayProgress: Boolean? = null) {

        val startupIndex = startups.firstOrNull { it.id == id }
        val index = startups.indexOf(startupIndex)
        startupIndex?.let {

            followed?.let {
                startupIndex.isFollowed = it
            }

            startupIndex.shouldDisplayProgress = shouldDisplayProgress ?: false
            startups[index] = startupIndex

            // Rebinds only this row, so the rest of the list keeps its state.
            notifyItemChanged(index)
        }
    }
}
