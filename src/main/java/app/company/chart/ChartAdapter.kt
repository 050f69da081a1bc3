/*
 * Shows each Chart as one RecyclerView row: a line chart of closing prices, plus text fields for
 * date, close, high, low and open. Every bind rebuilds the row from three pieces of adapter state:
 * the chart list, the selected period, which trims the data to its trailing days, and the
 * fullRange flag, which changes label counts and circle holes. The text fields first show the
 * newest point, and a value-selection listener rewrites them for whichever point the user selects.
 * An invisible flat data set spans every index so the x-axis covers the whole trimmed period.
 */
package app.company.chart

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.main.util.CurrencyFormats
import app.main.util.DateParsers.DateFormatter
import app.ui.ViewIds
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.charts.LineChart
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Chart

class ChartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by setCharts; positions index straight into this list in
     * onBindViewHolder.
     */
    private var charts: List<Chart> = listOf()

    /**
     * Shared by every row; its days value sets how many trailing data points each chart keeps.
     */
    private var period: Period = Period.MONTH

    /**
     * Changing this does not call notifyDataSetChanged, so it only takes effect on rows bound
     * afterwards.
     */
    var fullRange: Boolean = false

    /**
     * Redraws every row, because any row may show a different Chart after the swap.
     */
    fun setCharts(chartsDataList: List<Chart>) {
        charts = chartsDataList
        notifyDataSetChanged()
    }

    /**
     * Every row depends on the period, so all of them are rebound.
     */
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
     * The cast holds because onCreateViewHolder only ever creates ChartViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChartViewHolder).bindChart(charts[position])
    }

    inner class ChartViewHolder(private val chartView: View) : RecyclerView.ViewHolder(chartView) {
        fun bindChart(chart: Chart) {
            // Keeps the last period.days entries. For example, MONTH over 100 entries keeps the
            // final 30, and a list shorter than 30 is kept whole.
            val chartData = chart.data.takeLast(period.days)

            val sharePrices = chartView.findViewById<TextView>(ViewIds.chartClosingPricesOfValue)
            sharePrices.text = chart.symbol.symbol

            val chartCurrency = chart.symbol.currency.orEmpty()

            // dateItem is null when the data is empty, and the fields get null values.
            val dateItem = chartData.lastOrNull()

            val sharePricesDate = chartView.findViewById<TextView>(ViewIds.chartSharePricesDate)
            sharePricesDate.text = DateFormatter.formatLong(dateItem?.date)

            val closeValue = chartView.findViewById<TextView>(ViewIds.chartCloseValue)
            closeValue.text = CurrencyFormats.format(chartCurrency, dateItem?.close)

            val highValue = chartView.findViewById<TextView>(ViewIds.chartHighValue)
            highValue.text = CurrencyFormats.format(chartCurrency, dateItem?.high)

            val lowValue = chartView.findViewById<TextView>(ViewIds.chartLowValue)
            lowValue.text = CurrencyFormats.format(chartCurrency, dateItem?.low)

            val openValue = chartView.findViewById<TextView>(ViewIds.chartOpenValue)
            openValue.text = CurrencyFormats.format(chartCurrency, dateItem?.open)

            // Entries with a null close are dropped, but the rest keep their original index as x,
            // so x stays aligned with chartData positions. For example, closes [10, null, 12] give
            // (0,10) and (2,12).
            val chartItems = chartData.mapIndexed { idx, data -> data.close?.let { Entry(idx.toFloat(), it.toFloat()) } }
                .filterNotNull()

            // X - day number Y - Close value

            val closingPricesSet = LineDataSet(chartItems, "").apply {
                setDrawValues(false)

                setDrawCircles(true)

                setHighLightColor(ContextCompat.getColor(chartView.context, R.color.colorGray))
                setCircleColor(ContextCompat.getColor(chartView.context, R.color.colorPrimary))
                setCircleColorHole(ContextCompat.getColor(chartView.context, R.color.colorWhite))

                setCircleRadius(7f)
                setCircleHoleRadius(5f)
                setColor(ContextCompat.getColor(chartView.context, R.color.colorPrimary))
                setLineWidth(2f)

                setDrawHorizontalHighlightIndicator(false)

                // The condition reduces to YEAR in either range, or MONTH when fullRange is false.
                // Only WEEK, and MONTH with fullRange, keep hollow circles.
                if (fullRange && period == Period.YEAR || !fullRange && period == Period.MONTH || period == Period.YEAR)
                    setDrawCircleHole(false)
            }

            // One entry per chartData position, including positions with a null close. Each takes
            // the last plotted close as y, or 1f when nothing was plotted. Drawn transparent, its
            // points still count toward the axis ranges.
            val baseLineData = chartData.mapIndexed { i, _ -> Entry(i.toFloat(), if (chartItems.isNotEmpty()) chartItems.last().y else 1f) }
                .let {
                    // Flat line at the last closing price
                    LineDataSet(it, "").apply {
                        setDrawValues(false)
                        setDrawCircles(false)
                        setHighlightEnabled(false)
                        setDrawVerticalHighlightIndicator(false)
                        setDrawCircleHole(false)
                        setColor(ContextCompat.getColor(chartView.context, android.R.color.transparent))
                        setDrawHorizontalHighlightIndicator(false)
                    }
                }

            // The base set is added first and is always present. With empty chartData it holds no
            // entries, so nothing is plotted.
            val allDataSets = ArrayList<ILineDataSet>().apply {
                add(baseLineData)

                // Closing prices are shown only when the set has entries
                if (closingPricesSet.entryCount != 0)
                    add(closingPricesSet)
            }

            chartView.findViewById<LineChart>(ViewIds.companiesDetailsChart).apply {
                setOnChartValueSelectedListener(object : com.github.mikephil.charting.listener.OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: com.github.mikephil.charting.highlight.Highlight?) {

                        // Selected x values are chartData indices from the mapping above, so this
                        // finds the data item at that position to fill the text fields.
                        val dateEntry = chartData.find { chartData.indexOf(it) == e!!.x.toInt() }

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

                    // Clearing a selection leaves the fields showing the last selected point.
                    override fun onNothingSelected() = Unit
                })

                // Replaces whatever data a recycled holder's chart had from an earlier bind.
                data = LineData(*allDataSets.toTypedArray())
                axisRight.setEnabled(false)
                description.setEnabled(false)
                legend.setEnabled(false)
                // Clears any highlight left over from a previous bind of this recycled view.
                highlightValue(null as com.github.mikephil.charting.highlight.Highlight?)
                // Each bind creates a new marker with this chart's currency, so a recycled row
                // never shows another symbol's currency.
                val markerView = CompanyChartMarker(context, R.layout.fragment_company_details_chart_marker_view, chartCurrency)
                // Ties the marker to this chart so it can be positioned against the chart's
                // bounds.
                markerView.chartView = this
                marker = markerView

                // With double-tap zoom off, a long press that calls fitScreen is how zoom gets
                // reset.
                isDoubleTapToZoomEnabled = false

                // Only onChartLongPressed acts. Every other gesture callback does
                // nothing.
                onChartGestureListener = object : com.github.mikephil.charting.listener.OnChartGestureListener {
                    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) = Unit

                    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) = Unit

                    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) = Unit

                    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) = Unit

                    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) = Unit

                    override fun onChartDoubleTapped(me: MotionEvent?) = Unit

                    override fun onChartLongPressed(me: MotionEvent?) {
                        fitScreen()
                    }

                    override fun onChartSingleTapped(me: MotionEvent?) = Unit
                }

                xAxis.apply {
                    setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM)
                    setDrawGridLines(false)
                    setAxisLineColor(ContextCompat.getColor(context, R.color.chartGridColor))
                    setAxisLineWidth(1f)
                    setTextSize(12f)

                    when (period) {
                        // Caps x labels at 7 for WEEK, and for MONTH and YEAR unless fullRange
                        // raises them to 10 and 12. False means the count is not forced.
                        Period.WEEK -> setLabelCount(7, false)
                        Period.MONTH -> if (fullRange) setLabelCount(10, false)
                        else setLabelCount(7, false)
                        Period.YEAR -> if (fullRange) setLabelCount(12, false)
                        else setLabelCount(7, false)
                    }

                    setTextColor(ContextCompat.getColor(context, R.color.colorGray))

                    setValueFormatter(object : com.github.mikephil.charting.formatter.IAxisValueFormatter {
                        override fun getFormattedValue(value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
                            // Axis values are truncated to an index into chartData. Any index at
                            // or past the end gets an empty label.
                            val index = value.toInt()

                            return if (index < chartData.size) DateFormatter.formatShort(chartData[index].date) else ""
                        }

                    })
                }

                axisLeft.apply {
                    setDrawAxisLine(false)
                    setValueFormatter(PriceAxisFormatter)
                    setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                    setGridColor(ContextCompat.getColor(context, R.color.chartGridColor))
                    setTextSize(12f)
                }

                // Forces a redraw so the new data and settings appear right away.
                invalidate()
            }
        }
    }
}
