package app.company.chart

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.main.util.CurrencyFormats
import app.main.util.DateFormatter
import app.ui.ViewIds
import c.a.a.a.d.i_2
import c.a.a.a.d.j_2
import c.a.a.a.d.k_2
import c.a.a.a.g.b.e_2
import com.github.mikephil.charting.charts.LineChart
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Chart

/**
 * One item per Chart. Period and fullRange apply to every item.
 */
class ChartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var charts: List<Chart> = listOf()

    private var period: Period = Period.MONTH

    /**
     * Read only while binding. Unlike setPeriod, setting this rebinds nothing.
     */
    var fullRange: Boolean = false

    fun setCharts(chartsDataList: List<Chart>) {
        charts = chartsDataList
        notifyDataSetChanged()
    }

    fun setPeriod(period: Period) {
        this.period = period
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val chartView = LayoutInflater.from(parent.context).inflate(R.layout.item_company_details_chart, parent, false)

        return ChartViewHolder(chartView)
    }


    override fun getItemCount(): Int {
        return charts.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates ChartViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChartViewHolder).bindChart(charts[position])
    }

    inner class ChartViewHolder(private val chartView: View) : RecyclerView.ViewHolder(chartView) {
        fun bindChart(chart: Chart) {
            // Keeps the last period.days points, or all of them when there are fewer.
            val chartData = chart.data.takeLast(period.days)

            val sharePrices = chartView.findViewById<TextView>(ViewIds.chartClosingPricesOfValue)
            sharePrices.text = chart.symbol.symbol

            // A null currency is passed to the formatter as an empty string.
            val chartCurrency = chart.symbol.currency.orEmpty()

            // The data must be non-empty, because last() throws on an empty list.
            val dateItem = chartData.last()

            val sharePricesDate = chartView.findViewById<TextView>(ViewIds.chartSharePricesDate)
            sharePricesDate.text = DateFormatter.formatLong(dateItem.date)

            val closeValue = chartView.findViewById<TextView>(ViewIds.chartCloseValue)
            closeValue.text = CurrencyFormats.format(chartCurrency, dateItem.close)

            val highValue = chartView.findViewById<TextView>(ViewIds.chartHighValue)
            highValue.text = CurrencyFormats.format(chartCurrency, dateItem.high)

            val lowValue = chartView.findViewById<TextView>(ViewIds.chartLowValue)
            lowValue.text = CurrencyFormats.format(chartCurrency, dateItem.low)

            val openValue = chartView.findViewById<TextView>(ViewIds.chartOpenValue)
            openValue.text = CurrencyFormats.format(chartCurrency, dateItem.open)

            // Points with a null close are dropped, but x stays the index into chartData. The
            // selection and axis label lookups depend on that.
            val chartItems = chartData.mapIndexed { idx, data -> data.close?.let { i_2(idx.toFloat(), it.toFloat()) } }
                .filterNotNull()

            // X - day number Y - Close value

            val closingPricesSet = k_2(chartItems, "").apply {
                c(false)

                d(true)

                f(ContextCompat.getColor(chartView.context, R.color.colorGray))
                h(ContextCompat.getColor(chartView.context, R.color.colorPrimary))
                g(ContextCompat.getColor(chartView.context, R.color.colorWhite))

                d(7f)
                c(5f)
                e(ContextCompat.getColor(chartView.context, R.color.colorPrimary))
                b(2f)

                a(false)

                // && binds tighter than ||, so this means YEAR, or MONTH with fullRange false.
                // WEEK never matches, and neither does MONTH with fullRange true.
                if (fullRange && period == Period.YEAR || !fullRange && period == Period.MONTH || period == Period.YEAR)
                    f(false)
            }

            // One point per chartData index, so the x span covers every day even when closes are
            // null. y is the last non-null close, or 1f when there is none.
            val baseLineData = chartData.mapIndexed { i, _ -> i_2(i.toFloat(), if (chartItems.isNotEmpty()) chartItems.last().c() else 1f) }
                .let {
                    // Flat line at the last closing price
                    k_2(it, "").apply {
                        c(false)
                        d(false)
                        b(false)
                        e(false)
                        f(false)
                        e(ContextCompat.getColor(chartView.context, android.R.color.transparent))
                        a(false)
                    }
                }

            val allDataSets = ArrayList<e_2>().apply {
                // The baseline goes first, so it is always the first data set.
                add(baseLineData)

                // Closing prices are shown only when the set has entries
                if (closingPricesSet.p() != 0)
                    add(closingPricesSet)
            }

            chartView.findViewById<LineChart>(ViewIds.companiesDetailsChart).apply {
                setOnChartValueSelectedListener(object : c.a.a.a.h.d_2 {
                    override fun a(e: i_2?, h: c.a.a.a.f.c_2?) {

                        // x is matched against the position in chartData. dateEntry is null if no
                        // position matches, and the fields get null values.
                        val dateEntry = chartData.find { chartData.indexOf(it) == e!!.d().toInt() }

                        val sharePricesDate = chartView.findViewById<TextView>(ViewIds.chartSharePricesDate)
                        sharePricesDate.text = DateFormatter.formatLong(dateEntry?.date)

                        val closeValue = chartView.findViewById<TextView>(ViewIds.chartCloseValue)
                        closeValue.text = CurrencyFormats.format(chartCurrency, dateEntry?.close)

                        val highValue = chartView.findViewById<TextView>(ViewIds.chartHighValue)
                        highValue.text = CurrencyFormats.format(chartCurrency, dateEntry?.high)

                        val lowValue = chartView.findViewById<TextView>(ViewIds.chartLowValue)
                        lowValue.text = CurrencyFormats.format(chartCurrency, dateEntry?.low)

                        val openValue = chartView.findViewById<TextView>(ViewIds.chartOpenValue)
                        openValue.text = CurrencyFormats.format(chartCurrency, dateEntry?.open)

                    }

                    override fun a() = Unit
                })

                data = j_2(*allDataSets.toTypedArray())
                axisRight.a(false)
                description.a(false)
                legend.a(false)
                // The cast picks the overload that takes that parameter type.
                b(null as c.a.a.a.f.c_2?)
                val markerView = CompanyChartMarker(context, R.layout.fragment_company_details_chart_marker_view, chartCurrency)
                markerView.chartView = this
                marker = markerView

                isDoubleTapToZoomEnabled = false

                // Only the single-argument a callback acts. Every other gesture callback does
                // nothing.
                onChartGestureListener = object : c.a.a.a.h.c_2 {
                    override fun a(me: MotionEvent?, lastPerformedGesture: c.a.a.a.h.b_2.a_2?) = Unit

                    override fun b(me: MotionEvent?, lastPerformedGesture: c.a.a.a.h.b_2.a_2?) = Unit

                    override fun a(me: MotionEvent?, dX: Float, dY: Float) = Unit

                    override fun a(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) = Unit

                    override fun b(me: MotionEvent?, scaleX: Float, scaleY: Float) = Unit

                    override fun b(me: MotionEvent?) = Unit

                    override fun a(me: MotionEvent?) {
                        p()
                    }

                    override fun c(me: MotionEvent?) = Unit
                }

                xAxis.apply {
                    a(c.a.a.a.c.i_2.a_2.BOTTOM)
                    b(false)
                    d(ContextCompat.getColor(context, R.color.chartGridColor))
                    b(1f)
                    a(12f)

                    // Uses 7 labels unless fullRange is set, in which case MONTH uses 10 and YEAR
                    // uses 12.
                    when (period) {
                        Period.WEEK -> a(7, false)
                        Period.MONTH -> if (fullRange) a(10, false)
                        else a(7, false)
                        Period.YEAR -> if (fullRange) a(12, false)
                        else a(7, false)
                    }

                    a(ContextCompat.getColor(context, R.color.colorGray))

                    a(object : c.a.a.a.e.d_2 {
                        override fun a(value: Float, axis: c.a.a.a.c.a_2?): String {
                            // x is truncated to an index. Positions past the data get an empty
                            // label, for example 7.9 with 7 points.
                            val index = value.toInt()

                            return if (index < chartData.size) DateFormatter.formatShort(chartData[index].date) else ""
                        }

                    })
                }

                axisLeft.apply {
                    c(false)
                    a(PriceAxisFormatter)
                    a(ContextCompat.getColor(context, R.color.colorGray))
                    c(ContextCompat.getColor(context, R.color.chartGridColor))
                    a(12f)
                }

                invalidate()
            }
        }
    }
}
