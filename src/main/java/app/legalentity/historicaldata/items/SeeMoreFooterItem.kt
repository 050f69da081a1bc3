/*
 * A footer row for one section whose only behaviour is its button. Pressing the button hands the
 * section's name and id, captured at construction, to the listener.
 */
package app.legalentity.historicaldata.items

import android.widget.Button
import com.lanvilor.android.R

class SeeMoreFooterItem(
        private val sectionName: String,
        private val sectionId: Long,
        private val listener: OnSeeMoreClickListener
) : com.xwray.groupie.kotlinandroidextensions.Item() {
    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<Button>(R.id.footerButton).apply {
            setOnClickListener { listener.onSeeMoreClick(sectionName, sectionId) }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_historical_data_section_footer_see_more
    }

    /**
     * Called with the values the footer was built with, so the implementer can tell which
     * section's button was pressed.
     */
    interface OnSeeMoreClickListener {
        fun onSeeMoreClick(sectionName: String, sectionId: Long)
    }
}
