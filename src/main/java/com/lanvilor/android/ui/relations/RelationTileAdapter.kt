/*
 * Shows relation tiles in a RecyclerView, each with a name and the user's relation to it. Company
 * tiles also show a Glide-loaded logo, the industry, a share-price line and a resign button that
 * reports the tile to the TileListener. Other tiles hide those views. setTiles replaces the whole
 * list, updateTiles grows it, and removeTile drops one tile. Each sends the matching change notice
 * so the list redraws.
 */
package com.lanvilor.android.ui.relations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.makeInvisible
import app.main.util.show
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.relations.RelationTile
import com.lanvilor.android.network.model.relations.RelationType
import com.lanvilor.android.network.model.relations.relationName

class RelationTileAdapter(private val listener: TileListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var tiles = mutableListOf<RelationTile>()

    inner class TileViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        // Rows are recycled, so each branch must set every view it uses. That is why the
        // non-company branch hides the company views and clears the button's click listener.
        fun bind(tile: RelationTile) {
            itemView.findViewById<TextView>(ViewIds.countryOrCompanyName).text = tile.name
            when (tile.relatedType) {
                RelationType.COMPANY -> {
                    itemView.findViewById<ImageView>(ViewIds.companyLogoImageView).show()
                    GlideApp.with(itemView.context)
                        .load(tile.companyLogoUrl)
                        .also { it.applyCenterInsideRounded(itemView.context) }
                        .into(itemView.findViewById<ImageView>(ViewIds.companyLogoImageView))
                    // A null or blank price falls back to a fixed string, which is then put into
                    // the share-price text.
                    val price = tile.companyMainStockPrice.takeIf {
                        !it.isNullOrBlank()
                    } ?: itemView.context.getString(R.string.company_stock_price_nonexistent)
                    itemView.findViewById<TextView>(ViewIds.companyServicesTextView).apply {
                        text = tile.companyIndustry
                    }.show()
                    itemView.findViewById<TextView>(ViewIds.relationTextView).text =
                        tile.userGroup.relationName(itemView.context)
                    itemView.findViewById<TextView>(ViewIds.companyStockPriceTextView).apply {
                        text = itemView.context.getString(R.string.share_price_parameter, price)
                    }.show()
                    itemView.findViewById<Button>(ViewIds.resignButton).apply {
                        setOnClickListener { listener.onTileResigned(tile) }
                    }.show()
                }
                else -> {
                    // hide() is used for the logo, while the other views use makeInvisible().
                    itemView.findViewById<ImageView>(ViewIds.companyLogoImageView).hide()
                    itemView.findViewById<TextView>(ViewIds.companyServicesTextView).makeInvisible()
                    itemView.findViewById<TextView>(ViewIds.companyStockPriceTextView).makeInvisible()
                    itemView.findViewById<TextView>(ViewIds.relationTextView).apply {
                        text = tile.userGroup.relationName(
                            itemView.context
                        )
                    }
                    itemView.findViewById<Button>(ViewIds.resignButton).apply {
                        setOnClickListener(null)
                    }.makeInvisible()
                }
            }
        }
    }

    /**
     * Treats the new list as the old list with items added at the end. For example, going from 3
     * to 5 tiles notifies an insertion of 2 items at position 3. The adapter then holds the passed
     * list itself, so setTiles and removeTile later change that same list.
     */
    fun updateTiles(newestRelationsSet: MutableList<RelationTile>) {
            val result = tiles.toSet()
            tiles = newestRelationsSet
            notifyItemRangeInserted(result.size, (tiles.size - result.size))
    }

    fun setTiles(data: MutableList<RelationTile>) {
        tiles.clear()
        tiles.addAll(data)
        notifyDataSetChanged()
    }

    fun removeTile(relationTile: RelationTile) {
        // The index is taken before removal because removing shifts later items down. remove()
        // drops the first equal tile, which is the same one indexOf found.
        val index = tiles.indexOf(relationTile)
        tiles.remove(relationTile)
        notifyItemRemoved(index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as TileViewHolder).bind(tiles[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_relation_tile, parent, false)
        return TileViewHolder(itemView)
    }

    override fun getItemCount(): Int = tiles.size

    /**
     * Implemented by the screen hosting the list. It is called only from company tiles' resign
     * button.
     */
    interface TileListener {
        fun onTileResigned(tile: RelationTile)
    }
}
