/*
 * Shows company filter choices in a RecyclerView as section headers, checkable filters and
 * see-more rows, all built from the list given to submitList. Each item subtype maps to a view
 * type constant, and that constant picks both the layout and the view holder. Checking or
 * unchecking a filter writes to the shared FilterManagerCompanies and then redraws every row, so
 * section headers re-read their enabled-filter counts from that same manager. Check states are not
 * kept in the list items; each bind reads them back from the manager.
 */
package com.lanvilor.android.ui.filtersdetailed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.main.util.hide
import app.main.util.show
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity


class CompaniesFilterAdapter(context: Activity, private val companies: FilterManagerCompanies) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<FilterListItem>()
    /**
     * Replaces the whole list and redraws every row, with no diffing, so every visible row is
     * bound again.
     */
    fun submitList(newList: List<FilterListItem>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * The else branch catches RANGE (-1) and any other value and gives it the see-more layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION -> {
                SectionHeaderViewHolder(
                    inflater.inflate(
                        R.layout.filters_header_item,
                        parent,
                        false
                    )
                )
            }
            FILTER -> {
                FilterViewHolder(inflater.inflate(R.layout.filter_list_item, parent, false))
            }
            SEE_MORE -> {
                SeeMoreViewHolder(inflater.inflate(R.layout.filters_seemore_item, parent, false))
            }
            else -> {
                SeeMoreViewHolder(inflater.inflate(R.layout.filters_seemore_item, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewModel = items[position]

        when {
            holder is FilterViewHolder -> {
                holder.bind(viewModel as FilterListItem.Filter)
            }
            holder is SeeMoreViewHolder -> {
                holder.bind(viewModel as FilterListItem.SeeMore)
            }
            holder is SectionHeaderViewHolder -> {
                holder.bind(viewModel as FilterListItem.SectionHeader)
            }
        }
    }

    /**
     * This when has no else, so it must cover every FilterListItem subtype, and a new subtype will
     * not compile until it gets a constant here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is FilterListItem.SectionHeader -> SECTION
            is FilterListItem.Filter -> FILTER
            is FilterListItem.SeeMore -> SEE_MORE
            is FilterListItem.Range -> RANGE
        }
    }

    inner class SectionHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(header: FilterListItem.SectionHeader) {
            // getCountFor gives how many filters of this section's type are on: 0 shows the bare
            // title, while 3 shows title and 3 formatted through R.string.listItem.
            val enabledFiltersCount = companies.getCountFor(header.type)
            val resources = itemView.context.resources
            val headerTitle = itemView.findViewById<TextView>(ViewIds.textViewHeader)
            headerTitle.text = if (enabledFiltersCount == 0) {
                header.title
            } else {
                resources.getString(R.string.listItem, header.title, enabledFiltersCount)
            }
        }
    }

    inner class SeeMoreViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bind and read only on click, so the one listener added in init opens whichever
         * item a recycled holder currently shows.
         */
        private lateinit var item: FilterListItem.SeeMore

        init {
            itemView.setOnClickListener {
                CategoryFiltersListActivity.start(itemView.context, false, item)
            }
        }

        fun bind(header: FilterListItem.SeeMore) {
            item = header
            val divider = itemView.findViewById<View>(ViewIds.bottomDivider)
            // Only a see-more row sitting at the very end of the list shows its bottom divider;
            // adapterPosition is read at bind time.
            if (adapterPosition == items.lastIndex) divider.show() else divider.hide()
        }
    }

    inner class FilterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private lateinit var item: FilterListItem.Filter

        init {
            val checkbox = itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox)
            checkbox.setOnClickListener {

                val nCheckbox = itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox)
                // The checkbox has already toggled when the click listener runs, so checked here
                // means the user just turned this filter on.
                if (nCheckbox.isChecked)
                    companies.applyFilter(item)
                else
                    companies.removeFilter(item)
                // Redraws everything rather than one row, so section headers show the new count
                // and every checkbox re-reads its state.
                notifyDataSetChanged()
            }
        }

        fun bind(filterListItem: FilterListItem.Filter) {
            item = filterListItem
            val filterName = itemView.findViewById<TextView>(ViewIds.listItemText)
            filterName.text = filterListItem.title

            val checkbox = itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox)
            // The check state always comes from the manager, so a recycled view cannot keep
            // another filter's check mark.
            checkbox.isChecked = companies.isEnabled(item)
        }
    }

    companion object {

        /**
         * The values only need to be distinct; RANGE has no layout of its own and falls to the
         * else branch in onCreateViewHolder.
         */
        private const val SECTION = 1
        private const val FILTER = 2
        private const val SEE_MORE = 3
        private const val RANGE = -1
    }
}
