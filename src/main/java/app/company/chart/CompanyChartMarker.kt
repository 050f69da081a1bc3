/*
 * Shows the closing price at a selected chart point in a marker floating above it, using the
 * currency given at construction. ChartAdapter creates one per bind and attaches it to the chart.
 */
package app.company.chart

import android.content.Context
import android.widget.TextView
import app.main.util.CurrencyFormats
import app.ui.ViewIds
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class CompanyChartMarker(ctx: Context,
                         layoutResource: Int,
                         private val currency: String) : MarkerView(ctx, layoutResource) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Writes the entry's y, the closing price, before super.refreshContent lays the view out,
        // so the layout measures the new text.
        findViewById<TextView>(ViewIds.closedValue).text = CurrencyFormats.format(currency, e?.y)

        super.refreshContent(e, highlight)
    }

    private var offset: MPPointF? = null

    override fun getOffset(): MPPointF {
        // Computed on the first call and reused. It centres the marker horizontally and lifts it
        // above the point by 1.2 of its height. Width 100 and height 50 give (-50, -60).
        if (this.offset == null) this.offset = MPPointF((-(width / 2)).toFloat(), (-height * 1.2).toFloat())

        return this.offset!!
    }
}
