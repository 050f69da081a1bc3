/*
 * Lists funds filters in a RecyclerView as four row kinds: section headers, checkbox filters,
 * numeric range fields and see-more links. The adapter owns the items list, which only
 * replaceItems fills, while every inner view holder reads and writes the shared
 * FilterManagerFunds, so the manager, not the rows, holds what is selected or typed.
 * getItemViewType maps each item's subtype to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the item back for that holder. A checkbox click
 * changes the manager and then rebinds the whole list, which is how header counts stay current.
 */
package com.lanvilor.android.ui.filtersdetailed

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.main.util.hide
import app.main.util.show
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity
import android.text.InputType as AndroidInputType

class FundsFiltersAdapter(
    context: Activity,
    private val filterManager: FilterManagerFunds
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<FilterListItem>()

    /**
     * Copies the elements of newList into the adapter's own list, so later changes to the caller's
     * list are not seen, then rebinds every row; an empty list leaves the RecyclerView blank.
     */
    fun replaceItems(newList: List<FilterListItem>) {
        items.clear()
        items += newList
        notifyDataSetChanged()
    }

    /**
     * Any view type not matched above, which here means VIEW_TYPE_SEE_MORE (3), gets the see-more
     * layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_FILTER -> {
            val view = inflater.inflate(R.layout.filter_list_item, parent, false)
            FundsFilterViewHolder(view)
        }
        VIEW_TYPE_HEADER -> {
            val view = inflater.inflate(R.layout.filters_header_item, parent, false)
            FundsSectionHeaderViewHolder(view)
        }
        VIEW_TYPE_RANGE -> {
            val view = inflater.inflate(R.layout.filter_range_item, parent, false)
            FundsRangeViewHolder(view)
        }
        else -> {
            val view = inflater.inflate(R.layout.filters_seemore_item, parent, false)
            FundsSeeMoreViewHolder(view)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds because getItemViewType chose this holder's view type from the same
        // item's subtype; if the two ever disagreed, the cast would throw ClassCastException.
        val item = items[position]
        when (holder) {
            is FundsSectionHeaderViewHolder -> holder.bindHeader(item as FilterListItem.SectionHeader)
            is FundsFilterViewHolder -> holder.bindFilter(item as FilterListItem.Filter)
            is FundsSeeMoreViewHolder -> holder.bindSeeMore(item as FilterListItem.SeeMore)
            is FundsRangeViewHolder -> holder.bindRange(item as FilterListItem.Range)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is FilterListItem.SectionHeader -> VIEW_TYPE_HEADER
            is FilterListItem.Filter -> VIEW_TYPE_FILTER
            is FilterListItem.SeeMore -> VIEW_TYPE_SEE_MORE
            is FilterListItem.Range -> VIEW_TYPE_RANGE
        }
    }

    inner class FundsSectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(header: FilterListItem.SectionHeader) {
            // The count comes from the manager on every bind, e.g. 0 selected shows just the
            // title, while 3 shows R.string.listItem formatted with the title and 3.
            val totalSelected = filterManager.getCountFor(header.type)
            val resources = itemView.context.resources

            itemView.findViewById<TextView>(ViewIds.textViewHeader).text = if (totalSelected == 0) {
                header.title
            } else {
                resources.getString(R.string.listItem, header.title, totalSelected)
            }
        }
    }

    inner class FundsSeeMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Reassigned on each bind so the click listener, attached once in init, opens the row this
         * holder currently shows.
         */
        private lateinit var item: FilterListItem.SeeMore

        init {
            itemView.setOnClickListener {
                CategoryFiltersListActivity.start(itemView.context, false, item)
            }
        }

        fun bindSeeMore(header: FilterListItem.SeeMore) {
            item = header

            val bottomDivider = itemView.findViewById<View>(ViewIds.bottomDivider)

            when (adapterPosition) {
                items.lastIndex -> bottomDivider.show()
                else -> bottomDivider.hide()
            }
        }
    }

    inner class FundsFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var item: FilterListItem.Filter

        init {
            // A checkbox toggles itself before its click listener runs, so isChecked is already
            // the new state: checked adds the filter to the manager and unchecked removes it. The
            // full rebind afterwards lets section headers recount their selections.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.checkbox).setOnClickListener {
                val chekBox = itemView.findViewById<CheckBox>(ViewIds.checkbox)

                when {
                    chekBox.isChecked -> filterManager.applyFilter(item)
                    else -> filterManager.removeFilter(item)
                }.also { notifyDataSetChanged() }
            }
        }

        fun bindFilter(filterListItem: FilterListItem.Filter) {
            item = filterListItem

            itemView.findViewById<TextView>(ViewIds.listItemText).text = filterListItem.title

            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = filterManager.isEnabled(item)
        }

    }

    inner class FundsRangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var textWatcher: TextWatcher? = null
        private lateinit var item: FilterListItem.Range

        fun bindRange(filterListItem: FilterListItem.Range) {
            // Detaching the previous watcher before setText keeps the old watcher from sending the
            // new row's stored text back to the manager, and stops watchers from piling up when
            // the view is recycled.
            textWatcher?.let {
                itemView.findViewById<EditText>(ViewIds.listEditText).removeTextChangedListener(it)
            }

            item = filterListItem
            itemView.findViewById<EditText>(ViewIds.listEditText).hint = filterListItem.title

            itemView.findViewById<EditText>(ViewIds.listEditText).inputType =
                when (filterListItem.inputType) {
                    InputType.DECIMAL -> AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> AndroidInputType.TYPE_CLASS_NUMBER
                }

            val rangeValue = filterManager.value(item)?.toString() ?: ""
            itemView.findViewById<EditText>(ViewIds.listEditText).setText(rangeValue)

            // Attached only after setText, so filling the field from the manager does not call
            // applyValue; only later edits do.
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(editable: Editable?) {}
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text that is not a number, such as "" or ".", becomes null, and "12.5"
                    // becomes 12.5; either result goes to applyValue.
                    val value = sequence?.toString()?.toDoubleOrNull()
                    filterManager.applyValue(value, item)
                }
            }
            textWatcher?.let {
                itemView.findViewById<EditText>(ViewIds.listEditText).addTextChangedListener(it)
            }

        }

    }

    companion object {
        private const val VIEW_TYPE_FILTER = 2
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_SEE_MORE = 3
        private const val VIEW_TYPE_RANGE = 4
    }

}
