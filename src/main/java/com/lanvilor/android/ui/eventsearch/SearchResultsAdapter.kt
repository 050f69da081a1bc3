/*
 * Shows event search results as a RecyclerView list with one text row per event, and reports taps
 * through OnResultClickListener. updateResults replaces the whole data set, together with the
 * phrase that produced it, and redraws every row. Each row then bolds the first case-insensitive
 * occurrence of that phrase in its text.
 */
package com.lanvilor.android.ui.eventsearch

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.ViewIds

import com.lanvilor.android.R

class SearchResultsAdapter(private val listener: OnResultClickListener) :
    RecyclerView.Adapter<SearchResultsAdapter.ResultViewHolder>() {

    private var symbols = emptyList<String>()
    /**
     * getItemCount and onBindViewHolder read this field, and it points to the same list as symbols
     * both initially and after updateResults.
     */
    private var results: List<String> = symbols
    /**
     * Only updateResults sets this field. Before the first call the list is empty, so bind never
     * runs and never reads it uninitialised.
     */
    private lateinit var searchPhrase: String

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ResultViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_showing_results_for, parent, false)
        return ResultViewHolder(
            itemView
        )
    }

    override fun getItemCount() =
        results.size

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(event = results[position])
    }

    fun updateResults(symbols: List<String>, searchPhrase: String) {
        this.symbols = symbols
        this.results = this.symbols
        this.searchPhrase = searchPhrase
        // All rows are rebound because the list is replaced wholesale and every highlight depends
        // on the new phrase.
        notifyDataSetChanged()
    }

    inner class ResultViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        fun bind(event:String) {
            // Rows are recycled, so the listener is set again on each bind to report the event now
            // shown rather than an earlier one.
            itemView.setOnClickListener {
                listener.onSymbolClicked(event)
            }
            // Bold the part of the event that matches the search phrase, ignoring case
            val startIndex = event.indexOf(searchPhrase, 0, true)
            if (startIndex != -1) {
                val result = SpannableString(event)
                // For example, the event "Summer Fest" with the phrase "fest" gives startIndex 7
                // and endIndex 11, so the bold span covers "Fest". The exclusive flags stop the
                // span from growing when text is inserted at either edge.
                val endIndex = startIndex + searchPhrase.length
                result.setSpan(
                    StyleSpan(Typeface.BOLD), startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val textView = itemView.findViewById<TextView>(ViewIds.eventSearchResultTextView)
                textView.text = result
            } else {
                val textView = itemView.findViewById<TextView>(ViewIds.eventSearchResultTextView)
                textView.text = event
            }
        }
    }

    interface OnResultClickListener {

        fun onSymbolClicked(symbol: String)

    }
}
