package app.company.chart

import c.a.a.a.c.a_2
import c.a.a.a.e.d_2
import java.util.Locale

object PriceAxisFormatter : d_2 {
    /**
     * Locale.US always gives a dot separator, so 3.14159 shows as 3.14.
     */
    override fun a(value: Float, axis: a_2?): String {
        return "%.2f".format(Locale.US, value)
    }

}
