/*
 * Shows a flat list of filter rows in a RecyclerView and keeps their checked states and header
 * counts in step with a FilterManagerWatchlist. Callers hand in a full list through updateItems.
 * getItemViewType maps each row kind to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the row to its holder. Checkbox clicks write to the filter
 * manager and then rebind every row, so header counts read from that same manager refresh. Tapping
 * a see-more row opens CategoryFiltersListActivity with that row.
 */
package com.lanvilor.android.ui.filtersdetailed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import app.ui.ViewIds
import app.main.util.hide
import app.main.util.show
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity

class WatchlistFiltersAdapter(context: Activity,
                              private val filterManager: FilterManagerWatchlist) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val items = ArrayList<FilterListItem>()

    /**
     * Replaces the whole list and redraws every row; no per-item diffing is done.
     */
    fun updateItems(newList: List<FilterListItem>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SEE_MORE -> SeeMoreViewHolder(layoutInflater.inflate(R.layout.filters_seemore_item, parent, false))
            VIEW_TYPE_SECTION_HEADER -> HeaderViewHolder(layoutInflater.inflate(R.layout.filters_header_item, parent, false))
            VIEW_TYPE_FILTER -> FilterViewHolder(layoutInflater.inflate(R.layout.filter_list_item, parent, false))
            else -> {
                SeeMoreViewHolder(layoutInflater.inflate(R.layout.filters_seemore_item, parent, false))
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item: FilterListItem = items[position]

        // The casts rely on getItemViewType pairing each holder with its row kind. A
        // SeeMoreViewHolder can also receive a Range row; in that case its click listener is
        // cleared so a tap does not launch with an unset or stale item.
        when (holder) {
            is FilterViewHolder -> holder.bind(item as FilterListItem.Filter)
            is SeeMoreViewHolder -> if (item is FilterListItem.SeeMore) holder.bind(item) else holder.itemView.setOnClickListener(null)
            is HeaderViewHolder -> holder.bind(item as FilterListItem.SectionHeader)
        }

    }


    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is FilterListItem.SectionHeader -> {
                VIEW_TYPE_SECTION_HEADER
            }
            is FilterListItem.Filter -> {
                VIEW_TYPE_FILTER
            }
            is FilterListItem.Range -> {
                VIEW_TYPE_RANGE
            }
            is FilterListItem.SeeMore -> {
                VIEW_TYPE_SEE_MORE
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(header: FilterListItem.SectionHeader) = itemView.run {

            // The count is read from the manager on every bind, so it reflects checkbox changes
            // once notifyDataSetChanged rebinds the header.
            val count = filterManager.getCountFor(header.type)
            val res = itemView.context.resources
            val textViewHeader = findViewById<TextView>(ViewIds.textViewHeader)
            // A count of zero shows the bare title. Any other count, for example 3, formats
            // R.string.listItem with the title and 3.
            textViewHeader.text =
                    if (count == 0)
                        header.title
                    else
                        res.getString(R.string.listItem, header.title, count)
        }

    }

    inner class SeeMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bind. The click listener from init reads it, so bind must run before a tap.
         */
        private lateinit var item: FilterListItem.SeeMore

        init {
            itemView.setOnClickListener {
                CategoryFiltersListActivity.start(itemView.context,
                        false,
                        item)
            }
        }

        fun bind(header: FilterListItem.SeeMore) = itemView.run {
            item = header
            val view = findViewById<View>(ViewIds.bottomDivider)
            // The bottom divider shows only when this row is the last in the list, for example
            // position 4 of a 5-item list; every other see-more row hides it.
            if (adapterPosition == items.lastIndex) {
                view.show()
            } else {
                view.hide()
            }
        }

    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is attached once per holder and reads item at click time, so it acts on
            // whichever row was bound last.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox).setOnClickListener {
                val checkBox: CheckBox = itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox)
                // isChecked already holds the new state when the click listener runs, so checked
                // means the user just enabled the filter.
                if (checkBox.isChecked)
                    filterManager.applyFilter(item)
                else
                    filterManager.removeFilter(item)
                // Rebinds all rows rather than this one, because the section header counts also
                // depend on the manager.
                notifyDataSetChanged()
            }
        }

        private lateinit var item: FilterListItem.Filter

        fun bind(filterListItem: FilterListItem.Filter) = itemView.run {
            item = filterListItem
            val listItemText: TextView = itemView.findViewById(ViewIds.listItemText)
            listItemText.text = filterListItem.title
            val checkBox: CheckBox = itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox)
            // The checked state is pulled from the manager on each bind, so a recycled view does
            // not keep the previous row's state.
            checkBox.isChecked = filterManager.isEnabled(item)
        }

    }

    companion object {
        /**
         * onCreateViewHolder and getItemViewType must agree on these ids.
         */
        const val VIEW_TYPE_SECTION_HEADER = 1
        const val VIEW_TYPE_FILTER = 2
        const val VIEW_TYPE_SEE_MORE = 3
        // Range items have no own layout and fall back to the "see more" holder
        const val VIEW_TYPE_RANGE = -1
    }

}
