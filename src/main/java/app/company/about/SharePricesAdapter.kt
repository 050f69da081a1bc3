/*
 * Lists share prices per stock symbol, one item_share_price row each. It keeps the list it was
 * given apart from the list it shows. setSymbols shows every entry, while setUniqueSymbols shows
 * each distinct symbol once. symbols always returns the full list it was given.
 */
package app.company.about

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Symbol

class SharePricesAdapter : RecyclerView.Adapter<SharePricesAdapter.SharePriceViewHolder>() {

    /**
     * visibleSymbols alone drives positions and the item count. allSymbols is only handed back
     * through symbols.
     */
    private var allSymbols = listOf<Symbol>()
    private var visibleSymbols = listOf<Symbol>()

    val symbols: List<Symbol>
        get() = allSymbols

    override fun onBindViewHolder(holder: SharePriceViewHolder, position: Int) {
        val symbol = visibleSymbols[position]
        holder.bind(symbol)
    }

    override fun getItemCount(): Int = visibleSymbols.size

    fun setSymbols(symbols: List<Symbol>) {
        allSymbols = symbols
        visibleSymbols = allSymbols
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharePriceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_share_price, parent, false)
        return SharePriceViewHolder(view)
    }

    fun setUniqueSymbols(symbols: List<Symbol>) {
        allSymbols = symbols
        // toSet drops duplicates, as judged by Symbol's equals, and keeps first-occurrence order.
        // For example, [A, B, A] shows [A, B], while symbols still returns [A, B, A].
        visibleSymbols = symbols.toSet().toList()
        notifyDataSetChanged()
    }

    inner class SharePriceViewHolder(private val holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        fun bind(symbol: Symbol) {
            val currency = symbol.currency ?: ""
            // Missing prices print as a dash. For example, currency USD with close 10, high 12 and
            // low 9 gives "USD 10" and "USD 12/9", and with no stockOhlc it gives "USD -" and "USD
            // -/-". A null currency leaves a leading space.
            val price = "$currency ${symbol.stockOhlc?.close ?: "-"}"
            holderItemView.findViewById<TextView>(ViewIds.sharePriceTextView).text = price

            val highLowPrice = "$currency ${symbol.stockOhlc?.high ?: "-"}/${symbol.stockOhlc?.low ?: "-"}"
            holderItemView.findViewById<TextView>(ViewIds.highLowPriceTextView).text = highLowPrice

            val exchangeType = symbol.exchange ?: "-"
            holderItemView.findViewById<TextView>(ViewIds.exchangeTypeTextView).text = holderItemView.context.getString(R.string.exchange_type_parameter, exchangeType)
        }
    }
}
