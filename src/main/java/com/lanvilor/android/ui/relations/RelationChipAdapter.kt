/*
 * Shows a list of relations as chips in a RecyclerView, each labelled with its relation name.
 * setRelations replaces the whole list and redraws every row.
 */
package com.lanvilor.android.ui.relations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.relations.relationName

class RelationChipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter, so later changes to a list passed to setRelations don't show up here.
     */
    private val relations = mutableListOf<Relation>()

    inner class ChipViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {
        fun bind(relation: Relation) {
            itemView.findViewById<TextView>(ViewIds.relationTextViewChip).setText(relation.relationName(itemView.context))
        }
    }

    fun setRelations(data: List<Relation>) {
        relations.clear()
        // Copies the items rather than keeping the caller's list.
        relations.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ChipViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ChipViewHolder).bind(relations[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_relation_chip, parent, false)
        return ChipViewHolder(itemView)
    }

    override fun getItemCount(): Int = relations.size
}
