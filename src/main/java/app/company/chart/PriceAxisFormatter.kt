/*
 * Formats price axis values to two decimals under US locale, so the separator is a dot: 3.14159
 * becomes 3.14.
 */
package app.company.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Locale

object PriceAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return "%.2f".format(Locale.US, value)
    }

}
