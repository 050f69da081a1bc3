package app.company.chart

import android.content.Context
import android.widget.TextView
import app.main.util.CurrencyFormats
import app.ui.ViewIds
import c.a.a.a.c.h_2
import c.a.a.a.d.i_2
import c.a.a.a.f.c_2
import c.a.a.a.j.d_2

class CompanyChartMarker(ctx: Context,
                         layoutResource: Int,
                         private val currency: String) : h_2(ctx, layoutResource) {

    override fun a(e: i_2?, highlight: c_2?) {
        findViewById<TextView>(ViewIds.closedValue).text = CurrencyFormats.format(currency, e?.c())

        super.a(e, highlight)
    }

    private var offset: d_2? = null

    override fun getOffset(): d_2 {
        // Cached from the size at the first call, so later resizes are ignored. Width 100 and
        // height 50 give (-50, -60).
        if (this.offset == null) this.offset = d_2((-(width / 2)).toFloat(), (-height * 1.2).toFloat())

        return this.offset!!
    }
}
