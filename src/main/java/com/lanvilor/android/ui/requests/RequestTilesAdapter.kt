/*
 * Shows request tiles in a RecyclerView and drives each row's status text, colour, arrow, cancel
 * button and click handling from the tile's status. The owner changes the list through
 * updateRequests, replaceRequests, markActive and removeRequest, and each sends the matching
 * RecyclerView notification so rows rebind. TileViewHolder.bind reads a RequestTile and sends user
 * actions back through TileListener.onActivate and onCancel.
 */
package com.lanvilor.android.ui.requests

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.show
import com.lanvilor.android.network.model.requests.RequestStatus
import com.lanvilor.android.network.model.requests.RequestTile
import com.lanvilor.android.network.model.requests.requestStatusName
import kotlinx.android.synthetic.main.item_request_tile.view.*

class RequestTilesAdapter(
  private val listener: TileListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  // The adapter reads from and changes this list. updateRequests swaps in the caller's list
  // object, so later changes the caller makes to that list show up here without a notification.
  private var tiles: MutableList<RequestTile> = mutableListOf()

  override fun getItemCount() = tiles.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return TileViewHolder(
      LayoutInflater.from(parent.context)
        .inflate(R.layout.item_request_tile, parent, false)
    )
  }

  // Treats the new list as the old one plus items at the end. The insertion start is the number of
  // distinct old tiles. For example, with 10 distinct old tiles and 15 new ones, this notifies an
  // insert of 5 items starting at position 10.
  fun updateRequests(newestRequestsSet: MutableList<RequestTile>) {
    val size = tiles.toSet().size
    tiles = newestRequestsSet
    notifyItemRangeInserted(size, tiles.size - size)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as TileViewHolder).bind(tiles[position])
  }

  // Copies the given items into the current list and redraws every row, unlike updateRequests,
  // which takes over the caller's list.
  fun replaceRequests(data: MutableList<RequestTile>) {
    tiles.clear()
    tiles.addAll(data)
    notifyDataSetChanged()
  }

  // Finds the first tile for this shareholder, sets its status to ACTIVE in place and rebinds that
  // row. If no tile matches, nothing changes.
  fun markActive(shareholderId: Long) {
    val position = tiles.indexOfFirst { tile: RequestTile ->
      tile.shareholderId == shareholderId
    }

    if (position != -1) {
      val tile = tiles[position]
      tile.requestStatus = RequestStatus.ACTIVE
      notifyItemChanged(tiles.indexOf(tile))
    }
  }

  // The position is read before the removal because it is no longer findable afterwards.
  fun removeRequest(requestTile: RequestTile) {
    val position = tiles.indexOf(requestTile)
    tiles.remove(requestTile)
    notifyItemRemoved(position)
  }

  // Rows are reused, so bind resets every view and click listener for each status, so nothing is
  // left over from an earlier tile.
  inner class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(tile: RequestTile) {
      itemView.companyNameTextView.text = tile.company?.name ?: ""

      // With a logo, Glide loads it rounded into the image view. With no company or logo, any
      // pending or shown image for this recycled view is cleared.
      tile.company?.logo?.apply {
        val request = GlideApp.with(itemView.context)
          .load(this)
        request.applyCenterInsideRounded(itemView.context)
        request.into(itemView.companyLogoImageView)
      } ?: GlideApp.with(itemView.context).clear(itemView.companyLogoImageView)

      itemView.companyServicesTextView.text = tile.company?.industry ?: ""

      // With a null status, the status text is cleared, the arrow and the cancel button are
      // hidden and both click listeners are removed.
      tile.requestStatus?.let {
        itemView.requestStatus.text = it.requestStatusName(itemView.context)

        // PENDING allows only cancel, TO_CONFIRM allows both a row tap to activate and cancel, and
        // ACTIVE allows neither.
        when (it) {
          RequestStatus.PENDING -> {
            itemView.activateArrow.hide()
            itemView.cancelRequestButton.show()
            itemView.requestStatus.setTextColor(
              ContextCompat.getColor(
                itemView.context,
                R.color.colorNotification
              )
            )

            itemView.setOnClickListener(null)

            itemView.cancelRequestButton.setOnClickListener {
              listener.onCancel(tile)
            }
          }
          RequestStatus.TO_CONFIRM -> {
            itemView.activateArrow.show()
            itemView.cancelRequestButton.show()
            itemView.requestStatus.setTextColor(
              ContextCompat.getColor(
                itemView.context,
                R.color.colorPrimary
              )
            )

            itemView.setOnClickListener {
              listener.onActivate(tile)
            }

            itemView.cancelRequestButton.setOnClickListener {
              listener.onCancel(tile)
            }
          }
          RequestStatus.ACTIVE -> {
            itemView.activateArrow.hide()
            itemView.cancelRequestButton.hide()
            itemView.requestStatus.setTextColor(
              ContextCompat.getColor(
                itemView.context,
                R.color.colorPositive
              )
            )

            itemView.setOnClickListener(null)
            itemView.cancelRequestButton.setOnClickListener(null)
          }
        }
      } ?: run {
        itemView.requestStatus.text = ""
        itemView.activateArrow.hide()
        itemView.cancelRequestButton.hide()
        itemView.setOnClickListener(null)
        itemView.cancelRequestButton.setOnClickListener(null)
      }
    }
  }

  // The adapter calls these with the bound tile when its row or its cancel button is tapped.
  interface TileListener {
    fun onActivate(tile: RequestTile)
    fun onCancel(tile: RequestTile)
  }
}
