/*
 * Fills the More screen list with every badged tab, each row showing an icon, a title and an
 * optional counter. The fragment sets counter and calls notifyDataSetChanged. Each bind sends the
 * row's tab to itemClickListener when it is tapped.
 */
package com.lanvilor.android.ui.main.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import app.main.MainTab
import kotlinx.android.synthetic.main.item_more_list.view.*

class MoreAdapter : RecyclerView.Adapter<MoreAdapter.MoreViewHolder>() {

    // Fixed when the adapter is created: badged tabs in enum declaration order.
    private val items = MainTab.values().filter { it.badged }

    var itemClickListener: ((MainTab) -> Unit)? = null
    // Text for the Notifications row's badge. It is kept as a string so that an empty value can
    // hide the badge.
    var counter: String = "0"

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder =
        MoreViewHolder(parent)

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        val item = items[position]
        val notificationCount: String = getCounterFor(item)
        holder.bind(item, notificationCount) { itemClickListener?.invoke(item) }
    }

    // Only the Notifications row gets the counter. Every other row gets "", which hides its badge
    // container at bind time. For example, with counter "3" the Notifications row shows 3 and the
    // Events row shows no badge.
    private fun getCounterFor(item: MainTab): String =
        if (item == MainTab.Notifications)
            counter
        else
            ""

    class MoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_more_list, parent, false)
    ) {
        fun bind(item: MainTab, counter: String, onClickListener: () -> Unit) {
            itemView.moreItemIcon.setImageResource(item.getIconRes())
            itemView.moreItemTitle.setText(item.getTitleRes())

            itemView.moreNotificationCounterContainer.apply {
                isVisible = counter.isNotEmpty()
            }

            itemView.moreNotificationCounterItem.apply {
                text = counter
            }

            // Setting a new listener on each bind replaces the old one, so a recycled view reports
            // the tab it is currently showing.
            itemView.setOnClickListener(ItemClickListener(onClickListener))
        }

        class ItemClickListener(
            private val onClickListener: () -> Unit
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener()
            }
        }
    }
}
