package app.legalentity.historicaldata.items

import com.lanvilor.android.R

/**
 * Binds nothing; it adds only its divider layout.
 */
class FooterDividerItem : c.f.a.l.a() {
    override fun a(viewHolder: c.f.a.l.b, position: Int) {

    }

    override fun c(): Int {
        return R.layout.item_historical_data_section_footer_divider
    }
}
