/*
 * A list row with no content: it only inflates the blank section layout, and bind sets nothing.
 */
package app.legalentity.historicaldata.items

import com.lanvilor.android.R

class BlankSectionItem : com.xwray.groupie.kotlinandroidextensions.Item() {
    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder, position: Int) {
    }

    override fun getLayout(): Int {
        return R.layout.item_historical_data_section_blank
    }
}
