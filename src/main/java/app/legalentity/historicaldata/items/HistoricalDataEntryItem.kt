package app.legalentity.historicaldata.items

import android.widget.ImageView
import android.widget.TextView
import app.main.util.DateFormatter
import app.main.util.MimeTypeMapper
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import com.lanvilor.android.network.model.MimeType

class HistoricalDataEntryItem(
        private val historicalDataEntry: HistoricalDataEntry,
        private val listener: OnEntryClickListener
) : c.f.a.l.a() {

    /**
     * Every view and the click listener are set on each bind, so a reused row keeps nothing from a
     * previous entry.
     */
    override fun a(viewHolder: c.f.a.l.b, position: Int) {
        viewHolder.a().findViewById<TextView>(R.id.historicalDataName).apply {
            text = historicalDataEntry.title
        }

        viewHolder.a().findViewById<TextView>(R.id.fiscalYearValue).apply {
            text = historicalDataEntry.fiscalYear.toString()
        }

        viewHolder.a().findViewById<TextView>(R.id.publishedValue).apply {
            text = DateFormatter.format(historicalDataEntry.timestamp)
        }

        // The whole row is clickable, not only the icon.
        viewHolder.a.setOnClickListener { listener.onEntryClick(historicalDataEntry) }

        // Video gets the play icon and Image the picture icon; every other or unrecognised type
        // gets the attachment icon.
        val imageId = when (MimeTypeMapper.toMimeType(historicalDataEntry.file.mimeType)) {
            MimeType.Video -> R.drawable.android_play_small
            MimeType.Image -> R.drawable.android_picture
            else -> R.drawable.android_attachement
        }

        // Uses the row's own context for the image request.
        GlideApp.with(viewHolder.a.context)
                .load(imageId)
                .into(viewHolder.a()
                        .findViewById<ImageView>(R.id.historicalDataItemImageView))
    }

    override fun c(): Int {
        return R.layout.item_company_details_historical_data
    }

    interface OnEntryClickListener {
        fun onEntryClick(entry: HistoricalDataEntry)
    }
}
