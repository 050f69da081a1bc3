/*
 * Shows links in a RecyclerView, one inflated item_link row per link, and reports taps to the
 * listener given at construction. setLinks swaps the whole list, and bind fills each row from its
 * Link.
 */
package app.company.about

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.network.model.base.Link

class LinkListAdapter(private val listener: OnLinkClickListener) : RecyclerView.Adapter<LinkListAdapter.LinkViewHolder>() {

    private var links = listOf<Link>()


    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        holder.bind(links[position], listener)
    }

    override fun getItemCount(): Int = links.size

    /**
     * The list is replaced by reference and every row is rebound; no per-item diffing is done.
     */
    fun setLinks(links: List<Link>) {
        this.links = links
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_link, parent, false)
        return LinkViewHolder(view)
    }

    inner class LinkViewHolder(private val holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        /**
         * Every row gets the same fixed drawable as its background, whatever the link. The click
         * handler captures the bound link, so a recycled row reports whichever link it was last
         * bound to.
         */
        fun bind(link: Link, listener: OnLinkClickListener) {
            holderItemView.findViewById<TextView>(ViewIds.linkTextView).text = link.name
            holderItemView.findViewById<ImageView>(ViewIds.linkImageView).run {
                setBackgroundResource(R.drawable.android_link)
            }
            holderItemView.setOnClickListener { listener.onLinkClick(link) }
        }

    }
    interface OnLinkClickListener {
        fun onLinkClick(link: Link)
    }
}
