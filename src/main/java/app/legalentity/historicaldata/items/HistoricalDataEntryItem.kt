/*
 * Renders one historical data entry as a list row. Bind fills in the title, fiscal year and
 * published date, picks an icon from the file's MIME type, and routes row taps to the supplied
 * listener. Views are looked up by id on every bind, so the layout must contain each of those ids.
 */
package app.legalentity.historicaldata.items

import android.widget.ImageView
import android.widget.TextView
import app.main.util.DateParsers.DateFormatter
import app.main.util.MimeTypes
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import com.lanvilor.android.network.model.MimeType

class HistoricalDataEntryItem(
        private val historicalDataEntry: HistoricalDataEntry,
        private val listener: OnEntryClickListener
) : com.xwray.groupie.kotlinandroidextensions.Item() {

    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.historicalDataName).apply {
            text = historicalDataEntry.title
        }

        viewHolder.containerView.findViewById<TextView>(R.id.fiscalYearValue).apply {
            text = historicalDataEntry.fiscalYear.toString()
        }

        viewHolder.containerView.findViewById<TextView>(R.id.publishedValue).apply {
            text = DateFormatter.format(historicalDataEntry.timestamp)
        }

        // Each bind replaces the previous click listener, so a recycled row always reports the
        // entry it currently shows.
        viewHolder.itemView.setOnClickListener { listener.onEntryClick(historicalDataEntry) }

        // Video and Image get their own icons; every other result falls back to the attachment
        // icon.
        val imageId = when (MimeTypes.resolve(historicalDataEntry.file.mimeType)) {
            MimeType.Video -> R.drawable.android_play_small
            MimeType.Image -> R.drawable.android_picture
            else -> R.drawable.android_attachement
        }

        // Glide loads the chosen drawable resource id into the row's image view, using the item
        // view's context.
        GlideApp.with(viewHolder.itemView.context)
                .load(imageId)
                .into(viewHolder.containerView
                        .findViewById<ImageView>(R.id.historicalDataItemImageView))
    }

    override fun getLayout(): Int {
        return R.layout.item_company_details_historical_data
    }

    interface OnEntryClickListener {
        fun onEntryClick(entry: HistoricalDataEntry)
    }
}
