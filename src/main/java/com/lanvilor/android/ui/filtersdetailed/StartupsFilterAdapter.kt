/*
 * Lists startups filters in a RecyclerView with the same four row kinds as the funds list: section
 * headers, checkbox filters, numeric range fields and see-more links. Every row reads its state
 * from the FilterManagerStartups passed in and writes user input straight back to it. The adapter
 * shows nothing until replaceItems supplies the rows. After that, refresh, or a checkbox click,
 * rebinds all rows so that checkboxes, header counts and range fields show the manager's current
 * values again.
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
import com.lanvilor.android.network.model.companies.filters.FilterManagerStartups
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity
import android.text.InputType as AndroidInputType

class StartupsFilterAdapter(
    context: Activity,
    private val filterManager: FilterManagerStartups
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Rows in display order; an index here is the adapter position used by getItemViewType,
     * onBindViewHolder and the see-more divider check.
     */
    private val items = mutableListOf<FilterListItem>()

    fun replaceItems(newList: List<FilterListItem>) {
        items.clear()
        items += newList
        notifyDataSetChanged()
    }

    /**
     * Redraws every row from the current filter values.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * The holders are inner classes, so they can reach filterManager, items and
     * notifyDataSetChanged without extra references.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_FILTER -> {
            val view = inflater.inflate(R.layout.filter_list_item, parent, false)
            StartupsFilterViewHolder(view)
        }
        VIEW_TYPE_HEADER -> {
            val view = inflater.inflate(R.layout.filters_header_item, parent, false)
            StartupsSectionHeaderViewHolder(view)
        }
        VIEW_TYPE_RANGE -> {
            val view = inflater.inflate(R.layout.filter_range_item, parent, false)
            StartupsRangeViewHolder(view)
        }
        else -> {
            val view = inflater.inflate(R.layout.filters_seemore_item, parent, false)
            StartupsSeeMoreViewHolder(view)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is StartupsSectionHeaderViewHolder -> holder.bindHeader(item as FilterListItem.SectionHeader)
            is StartupsFilterViewHolder -> holder.bindFilter(item as FilterListItem.Filter)
            is StartupsSeeMoreViewHolder -> holder.bindSeeMore(item as FilterListItem.SeeMore)
            is StartupsRangeViewHolder -> holder.bindRange(item as FilterListItem.Range)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so these four subtypes must be every FilterListItem kind; a
        // new subtype will not compile until it gets a view type here.
        return when (items[position]) {
            is FilterListItem.SectionHeader -> VIEW_TYPE_HEADER
            is FilterListItem.Filter -> VIEW_TYPE_FILTER
            is FilterListItem.SeeMore -> VIEW_TYPE_SEE_MORE
            is FilterListItem.Range -> VIEW_TYPE_RANGE
        }
    }

    inner class StartupsSectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(header: FilterListItem.SectionHeader) {
            val totalSelected = filterManager.getCountFor(header.type)
            val resources = itemView.context.resources

            itemView.findViewById<TextView>(ViewIds.textViewHeader).text = if (totalSelected == 0) {
                header.title
            } else {
                resources.getString(R.string.listItem, header.title, totalSelected)
            }
        }
    }

    inner class StartupsSeeMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var item: FilterListItem.SeeMore

        /**
         * The click reads item only when it fires, so it always uses the value set by the latest
         * bindSeeMore.
         */
        init {
            itemView.setOnClickListener {
                CategoryFiltersListActivity.start(itemView.context, false, item)
            }
        }

        fun bindSeeMore(header: FilterListItem.SeeMore) {
            item = header

            val bottomDivider = itemView.findViewById<View>(ViewIds.bottomDivider)

            // The divider shows only when this see-more row is at the last index of items, e.g.
            // with 10 items only position 9 shows it.
            when (adapterPosition) {
                items.lastIndex -> bottomDivider.show()
                else -> bottomDivider.hide()
            }
        }
    }

    inner class StartupsFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var item: FilterListItem.Filter

        init {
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

            // The checked state comes from the manager, not from the view, so a recycled holder
            // does not keep the tick from the row it showed before.
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = filterManager.isEnabled(item)
        }

    }

    inner class StartupsRangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Kept between binds so that the next bind can remove it; each reused EditText must carry
         * only the watcher for its current item.
         */
        private var textWatcher: TextWatcher? = null
        private lateinit var item: FilterListItem.Range

        fun bindRange(filterListItem: FilterListItem.Range) {
            textWatcher?.let {
                itemView.findViewById<EditText>(ViewIds.listEditText).removeTextChangedListener(it)
            }

            item = filterListItem
            itemView.findViewById<EditText>(ViewIds.listEditText).hint = filterListItem.title

            itemView.findViewById<EditText>(ViewIds.listEditText).inputType =
                when (filterListItem.inputType) {
                    // DECIMAL fields accept a decimal point, and every other input type gets a
                    // digits-only number keyboard.
                    InputType.DECIMAL -> AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> AndroidInputType.TYPE_CLASS_NUMBER
                }

            // A missing value becomes an empty field, which lets the title set as the hint show
            // through.
            val rangeValue = filterManager.value(item)?.toString() ?: ""
            itemView.findViewById<EditText>(ViewIds.listEditText).setText(rangeValue)

            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(editable: Editable?) {}
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke sends the parsed value; a blank or unparsable field sends
                    // null, e.g. "7" sends 7.0 and "" sends null.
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
        /**
         * The values only need to be distinct: getItemViewType returns them and onCreateViewHolder
         * switches on them.
         */
        private const val VIEW_TYPE_FILTER = 2
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_SEE_MORE = 3
        private const val VIEW_TYPE_RANGE = 4
    }

}
