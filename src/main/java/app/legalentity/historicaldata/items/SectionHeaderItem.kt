package app.legalentity.historicaldata.items

import android.widget.TextView
import com.lanvilor.android.R

/**
 * Shows a single section name as a list header.
 */
class SectionHeaderItem(private val sectionName: String) : c.f.a.l.a() {
    override fun a(viewHolder: c.f.a.l.b, position: Int) {
        // Set on every bind, so reused views never show an old name.
        viewHolder.a().findViewById<TextView>(R.id.historicalDataHeaderTextView).let {
            it.text = sectionName
        }
    }

    override fun c(): Int {
        return R.layout.item_historical_data_section_header
    }
}
