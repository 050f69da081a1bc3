/*
 * Shows a list of location strings, one item_location row each, and reports a tapped row's string
 * to the listener given in the constructor. setLocations keeps a reference to the passed list and
 * redraws every row.
 */
package com.lanvilor.android.ui.eventlocationsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.lanvilor.android.R

class EventLocationSearchAdapter(private val listener: OnLocationSelectedListener) :
    RecyclerView.Adapter<EventLocationSearchAdapter.LocationViewHolder>() {

    private var locations: List<String> = emptyList()

    /**
     * The holder is inner so it can reach listener. Holders are recycled, so bind sets the click
     * listener again each time, so a tap reports the location currently bound.
     */
    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(location: String) {
            itemView.setOnClickListener { listener.onLocationSelected(location) }
            itemView.findViewById<TextView>(ViewIds.locationTextView).text = location
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_location, parent, false)
        return LocationViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        // position always lies within the current list, because getItemCount reports its size.
        holder.bind(locations[position])
    }

    override fun getItemCount(): Int = locations.size

    fun setLocations(data: List<String>) {
        locations = data
        // Any change rebinds every row, with no item animations.
        notifyDataSetChanged()
    }

    interface OnLocationSelectedListener {
        fun onLocationSelected(location: String)
    }
}
