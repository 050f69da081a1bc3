/*
 * A section header row that shows the name given at construction. Bind writes that name into the
 * header text view each time the row is bound, and the row has no click handling.
 */
package app.legalentity.historicaldata.items

import android.widget.TextView
import com.lanvilor.android.R

class SectionHeaderItem(private val sectionName: String) : com.xwray.groupie.kotlinandroidextensions.Item() {
    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.historicalDataHeaderTextView).let {
            it.text = sectionName
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_historical_data_section_header
    }
}
