/*
 * Shows historical data entries as RecyclerView rows, each with a title, a fiscal year, a
 * formatted timestamp and an icon picked by the attached file's MIME type. setEntries swaps in a
 * whole new list and redraws every row. A row click is passed as its entry to the
 * HistoricalDataEntryListener given to the constructor.
 */
package app.company.historicaldata

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import app.main.util.DateParsers
import app.main.util.MimeTypes
import com.lanvilor.android.network.model.MimeType
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import kotlinx.android.synthetic.main.item_company_details_historical_data.view.*

class HistoricalDataAdapter(private val listener: HistoricalDataEntryListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  // Replaced as a whole by setEntries. It starts empty, so getItemCount returns 0 until the first
  // call.
  private var entries = emptyList<HistoricalDataEntry>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return HistoricalDataViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_company_details_historical_data, parent, false)
    )
  }

  fun setEntries(historicalDataList: List<HistoricalDataEntry>) {
    entries = historicalDataList
    // The list is swapped in one piece with no diffing, so every visible row is rebound.
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as HistoricalDataViewHolder).bind(entries[position], listener)
  }

  override fun getItemCount(): Int {
    return entries.size
  }

  inner class HistoricalDataViewHolder(private val entryView: View) : RecyclerView.ViewHolder(entryView) {

    fun bind(historicalDataEntry: HistoricalDataEntry, listener: HistoricalDataEntryListener) {
      entryView.historicalDataName.text = historicalDataEntry.title
      entryView.fiscalYearValue.text = historicalDataEntry.fiscalYear.toString()
      entryView.publishedValue.text = DateParsers.DateFormatter.format(historicalDataEntry.timestamp)
      // The click listener is set again on each bind, so a recycled row reports the entry it now
      // shows rather than an earlier one.
      itemView.setOnClickListener { listener.onEntryClick(historicalDataEntry) }
      // The icon is chosen by the resolved MIME type: Video gets the play drawable, Image gets the
      // picture drawable, and any other result gets the attachment drawable.
      GlideApp.with(itemView.context)
              .load(
                      when (MimeTypes.resolve(historicalDataEntry.file.mimeType)) {
                        MimeType.Video -> R.drawable.android_play_small
                        MimeType.Image -> R.drawable.android_picture
                        else -> R.drawable.android_attachement
                      })
              .into(entryView.historicalDataItemImageView)
    }
  }

  interface HistoricalDataEntryListener {
    fun onEntryClick(historicalDataEntry: HistoricalDataEntry)
  }
}
