/*
 * Shows a mixed watchlist of event, news and project tiles in a RecyclerView, each kind with its
 * own layout and view holder. getItemViewType turns a tile's type into a view-type constant,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts both the holder and
 * the tile by that same type before binding. The tiles sit in one mutable list that is replaced,
 * emptied or extended, with a matching notify call after each change. Clicks go out through the
 * listeners passed to the constructor. Event dates are formatted with one shared SimpleDateFormat
 * whose time zone is reset on every event bind from EventDatePreferences.
 */
package app.di.watchlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.show
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import com.lanvilor.android.network.model.watchlist.WatchlistTileType
import com.lanvilor.android.ui.view.WatchlistHeaderView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The adapter only reports user actions to these callbacks. onEventDateDisplayTypeChange receives
 * LOCAL or EVENT when a toggle is tapped, but the date shown comes from EventDatePreferences,
 * which is read at the next bind.
 */
class WatchlistAdapter(
	private val listener: WatchlistListener,
	private val onAddEventListener: AddEventListener,
	private val onShareClickListener: ShareListener,
	private val onEventDateDisplayTypeChange: (EventDateDisplayType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * onVideoClick gets the tile's nullable video URL and its hasVideos flag. onIssuerClick is
	 * reached from the header's own callback and from the logo and company-name clicks; those two
	 * clicks fire only when the tile's issuerType is non-null.
	 */
	interface WatchlistListener {
		fun onNewsClick(news: WatchlistTileNews)
		fun onEventClick(event: WatchlistTileEvent)
		fun onProjectClick(project: WatchlistTileProject)
		fun onVideoClick(videoUrl: String?, hasMultipleVideos: Boolean)
		fun onIssuerClick(issuerId: Int, type: IssuerType)
	}

	interface AddEventListener {
		fun onAddEvent(eventTile: WatchlistTileEvent)
	}

	interface ShareListener {
		fun onShare(url: String)
	}

	/**
	 * These are the values getItemViewType returns and onCreateViewHolder switches on, so they
	 * must stay distinct.
	 */
	companion object {
		private const val EVENT_ITEM = 0
		private const val NEWS_ITEM = 1
		private const val PROJECT_ITEM = 2
	}

	/**
	 * This is the adapter's own list: setTiles copies the caller's tiles into it rather than
	 * keeping the caller's list.
	 */
	private val tiles = mutableListOf<WatchlistTile>()
	/**
	 * The format uses 12-hour "hh" with an "aa" AM/PM marker and Locale.US, so month names and
	 * markers are English on every device. One instance is shared by all event holders, so its
	 * time zone must be set right before each format call.
	 */
	private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.US)

	fun clearTiles() {
		tiles.clear()
		notifyDataSetChanged()
	}

	fun setTiles(items: List<WatchlistTile>) {
		this.tiles.clear()
		this.tiles.addAll(items)
		notifyDataSetChanged()
	}

	// items is the whole list; only the tiles past the current count are added
	fun appendTiles(items: List<WatchlistTile>) {
		// The existing tiles are not compared, only counted. Example: with 20 held and 30 passed,
		// takeLast(10) adds items 20..29 and reports an insert at position 20. Equal sizes insert
		// nothing. A shorter list gives a negative count, which takeLast rejects with
		// IllegalArgumentException.
		val lastTiles = items.takeLast(items.size - this.tiles.size)
		val positionStart = this.tiles.size
		this.tiles.addAll(lastTiles)
		notifyItemRangeInserted(positionStart, lastTiles.size)
	}

	/**
	 * Inflating with attachToRoot false lets RecyclerView add the row itself while the parent's
	 * layout params still apply.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			EVENT_ITEM -> {
				val view = LayoutInflater.from(parent.context).run {
					inflate(R.layout.item_watchlist_event, parent, false)
				}
				EventViewHolder(view)
			}
			NEWS_ITEM -> {
				val view = LayoutInflater.from(parent.context).run {
					inflate(R.layout.item_watchlist_news, parent, false)
				}
				NewsViewHolder(view)
			}
			PROJECT_ITEM -> {
				val view = LayoutInflater.from(parent.context).run {
					inflate(R.layout.item_watchlist_project, parent, false)
				}
				ProjectViewHolder(view)
			}
			else -> TODO()
		}
	}

	override fun getItemCount() = tiles.size

	/**
	 * The casts work only if each tile's class matches its type, because getItemViewType chose the
	 * holder from that same type. A mismatch throws ClassCastException here.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when(tiles[position].type) {
			WatchlistTileType.EVENT -> {
				val eventHolder = (holder as EventViewHolder)
				val tileEvent = tiles[position] as WatchlistTileEvent
				eventHolder.bind(tileEvent, listener, onAddEventListener, onEventDateDisplayTypeChange)
			}
			WatchlistTileType.NEWS -> {
				val newsHolder = holder as NewsViewHolder
				newsHolder.bind(tiles[position] as WatchlistTileNews, listener, onShareClickListener)
			}
			WatchlistTileType.PROJECT -> {
				val newsHolder = holder as ProjectViewHolder
				newsHolder.bind(tiles[position] as WatchlistTileProject, listener, onShareClickListener)
			}
			else -> Unit
		}
	}

	override fun getItemViewType(position: Int): Int {
		// This when is an expression with no else, so it must cover every WatchlistTileType. A new
		// type will not compile until it is mapped here.
		return when(tiles[position].type) {
			WatchlistTileType.EVENT -> EVENT_ITEM
			WatchlistTileType.NEWS -> NEWS_ITEM
			WatchlistTileType.PROJECT -> PROJECT_ITEM
		}
	}

	/**
	 * The holder is inner so it can use the adapter's shared dateFormat.
	 */
	inner class EventViewHolder(private val holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {
		fun bind(
			tile: WatchlistTileEvent,
			listener: WatchlistListener,
			onAddEventListener: AddEventListener,
			onEventDateDisplayTypeChange: (EventDateDisplayType) -> Unit
		) {
			with(holderItemView) {
				setOnClickListener {
					listener.onEventClick(tile)
				}
				findViewById<WatchlistHeaderView>(R.id.eventHeaderView).bind(tile, false, object : WatchlistHeaderView.OnIssuerClickListener {
					override fun onIssuerSelected(issuerId: Int, issuerType: IssuerType) {
						listener.onIssuerClick(issuerId, issuerType)
					}
				})
				findViewById<FloatingActionButton>(R.id.eventAddButton).setOnClickListener {
					onAddEventListener.onAddEvent(tile)
				}
				// Both branches set visibility because holders are recycled; otherwise a previous
				// tile's state would carry over.
				if(tile.details.hasWebcastLinks) {
					findViewById<ConstraintLayout>(R.id.eventImagesTopConstraintLayout).show()
					findViewById<ImageView>(R.id.eventLinkIcon).show()
				}
				else {
					findViewById<ConstraintLayout>(R.id.eventImagesTopConstraintLayout).hide()
					findViewById<ImageView>(R.id.eventLinkIcon).hide()
				}
				// Only null hides the description here. An empty string is still shown, unlike
				// news and project tiles, which also check isNotEmpty.
				if(tile.description != null) {
					findViewById<TextView>(R.id.eventDescriptionTextView).text = tile.description?.htmlToSpanned()
					findViewById<TextView>(R.id.eventDescriptionTextView).show()
				}
				else {
					findViewById<TextView>(R.id.eventDescriptionTextView).hide()
				}

				findViewById<TextView>(R.id.eventTitleTextView).text = tile.title.htmlToSpanned()
				// A null address sets the text to null, which clears any text left from a recycled
				// row.
				findViewById<TextView>(R.id.eventAddressTextView).text = tile.fullAddress?.let { it.htmlToSpanned() }

				findViewById<TextView>(R.id.eventDateDisplayLocalButton).setOnClickListener {
					onEventDateDisplayTypeChange(EventDateDisplayType.LOCAL)
				}
				findViewById<TextView>(R.id.eventDateDisplayEventButton).setOnClickListener {
					onEventDateDisplayTypeChange(EventDateDisplayType.EVENT)
				}

				// The stored preference picks both the zone and the toggle styling. The selected
				// button gets the selected background and white text; the other gets colorEvents
				// text and its background cleared with resource 0. TimeZone.getTimeZone falls back
				// to GMT for an unrecognised ID.
				when(EventDatePreferences.getInstance().getEventDateDisplayType()) {
					EventDateDisplayType.LOCAL -> {
						dateFormat.timeZone = TimeZone.getDefault()

						findViewById<TextView>(R.id.eventDateDisplayLocalButton).setBackgroundResource(R.drawable.date_display_background_selected)
						findViewById<TextView>(R.id.eventDateDisplayLocalButton).setTextColor(ContextCompat.getColor(holderItemView.context, R.color.colorWhite))

						findViewById<TextView>(R.id.eventDateDisplayEventButton).setTextColor(ContextCompat.getColor(holderItemView.context, R.color.colorEvents))
						findViewById<TextView>(R.id.eventDateDisplayEventButton).setBackgroundResource(0)
					}
					EventDateDisplayType.EVENT -> {
						dateFormat.timeZone = TimeZone.getTimeZone(tile.timezone)

						findViewById<TextView>(R.id.eventDateDisplayEventButton).setBackgroundResource(R.drawable.date_display_background_selected)
						findViewById<TextView>(R.id.eventDateDisplayEventButton).setTextColor(ContextCompat.getColor(holderItemView.context, R.color.colorWhite))

						findViewById<TextView>(R.id.eventDateDisplayLocalButton).setTextColor(ContextCompat.getColor(holderItemView.context, R.color.colorEvents))
						findViewById<TextView>(R.id.eventDateDisplayLocalButton).setBackgroundResource(0)
					}
				}

				// The same instant reads differently per zone. For example, 14:00 UTC shows as
				// 02:00 PM with a UTC zone and 04:00 PM with a UTC+2 zone.
				findViewById<TextView>(R.id.eventDateTextView).text = dateFormat.format(tile.utcDate)
				findViewById<ImageView>(R.id.eventLogoImageView).hide()
				// setOnClickListener replaces any listener already on the header's logo and name
				// views, so these are the ones in effect after bind. A null issuerType makes the
				// tap do nothing.
				findViewById<WatchlistHeaderView>(R.id.eventHeaderView).findViewById<ImageView>(R.id.logoImageView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
				findViewById<WatchlistHeaderView>(R.id.eventHeaderView).findViewById<TextView>(R.id.companyNameTextView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
			}
		}
	}

	/**
	 * Binds a news tile: row, video, issuer and share clicks, plus title, description and
	 * thumbnail.
	 */
	inner class NewsViewHolder(private val holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {
		fun bind(
			tile: WatchlistTileNews,
			listener: WatchlistListener,
			onShareClickListener: ShareListener
		) {
			with(holderItemView) {
				setOnClickListener {
					listener.onNewsClick(tile)
				}
				// The video URL is passed on even when null, along with hasVideos, so the listener
				// decides what to open.
				findViewById<FrameLayout>(R.id.playerView).setOnClickListener {
					listener.onVideoClick(tile.details.videoUrl, tile.details.hasVideos)
				}
				findViewById<WatchlistHeaderView>(R.id.newsHeaderView).bind(tile, false, object : WatchlistHeaderView.OnIssuerClickListener {
					override fun onIssuerSelected(issuerId: Int, issuerType: IssuerType) {
						listener.onIssuerClick(issuerId, issuerType)
					}
				})
				findViewById<TextView>(R.id.newsTitleTextView).text = tile.title.htmlToSpanned()
				// Visibility is set for both outcomes so recycled rows don't keep a player from an
				// earlier tile.
				findViewById<FrameLayout>(R.id.playerView).visibility = if(tile.details.videoUrl != null) View.VISIBLE else View.GONE
				// Both null and empty descriptions hide the text view.
				if(tile.description != null && tile.description.isNotEmpty()) {
					findViewById<TextView>(R.id.descriptionTextView).text = tile.description?.htmlToSpanned()
					findViewById<TextView>(R.id.descriptionTextView).show()
				}
				else {
					findViewById<TextView>(R.id.descriptionTextView).hide()
				}

				// Glide loads the thumbnail, centre cropped, only when videoImg is non-null.
				tile.videoImg?.let {
					GlideApp.with(context)
						.load(it)
						.transform(CenterCrop())
						.into(findViewById<ImageView>(R.id.thumbnailView))
				}

				findViewById<WatchlistHeaderView>(R.id.newsHeaderView).findViewById<ImageView>(R.id.logoImageView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
				findViewById<WatchlistHeaderView>(R.id.newsHeaderView).findViewById<TextView>(R.id.companyNameTextView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
				// Sharing passes the tile's frontendAppUrl to the share callback.
				findViewById<WatchlistHeaderView>(R.id.newsHeaderView).findViewById<AppCompatImageButton>(R.id.shareIconImageButton).setOnClickListener {
					onShareClickListener.onShare(tile.frontendAppUrl)
				}
			}
		}
	}

	/**
	 * Binds a project tile in the same way as news, but uses the project header and reports row
	 * taps through onProjectClick.
	 */
	inner class ProjectViewHolder(private val holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {
		fun bind(
			tile: WatchlistTileProject,
			listener: WatchlistListener,
			onShareClickListener: ShareListener
		) {
			with(holderItemView) {
				setOnClickListener {
					listener.onProjectClick(tile)
				}
				findViewById<FrameLayout>(R.id.playerView).setOnClickListener {
					listener.onVideoClick(tile.details.videoUrl, tile.details.hasVideos)
				}
				findViewById<WatchlistHeaderView>(R.id.projectHeaderView).bind(tile, false, object : WatchlistHeaderView.OnIssuerClickListener {
					override fun onIssuerSelected(issuerId: Int, issuerType: IssuerType) {
						listener.onIssuerClick(issuerId, issuerType)
					}
				})
				findViewById<TextView>(R.id.projectTitleTextView).text = tile.title.htmlToSpanned()
				findViewById<FrameLayout>(R.id.playerView).visibility = if(tile.details.videoUrl != null) View.VISIBLE else View.GONE
				// Both null and empty descriptions hide the text view; visibility is set each time
				// because rows are recycled.
				if(tile.description != null && tile.description.isNotEmpty()) {
					findViewById<TextView>(R.id.descriptionTextView).text = tile.description?.htmlToSpanned()
					findViewById<TextView>(R.id.descriptionTextView).show()
				}
				else {
					findViewById<TextView>(R.id.descriptionTextView).hide()
				}

				tile.videoImg?.let {
					GlideApp.with(context)
						.load(it)
						.transform(CenterCrop())
						.into(findViewById<ImageView>(R.id.thumbnailView))
				}

				// These taps reach onIssuerClick only when issuerType is non-null.
				findViewById<WatchlistHeaderView>(R.id.projectHeaderView).findViewById<ImageView>(R.id.logoImageView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
				findViewById<WatchlistHeaderView>(R.id.projectHeaderView).findViewById<TextView>(R.id.companyNameTextView).setOnClickListener {
					tile.issuerType?.let {
						listener.onIssuerClick(tile.issuerId, it)
					}
				}
				findViewById<WatchlistHeaderView>(R.id.projectHeaderView).findViewById<AppCompatImageButton>(R.id.shareIconImageButton).setOnClickListener {
					onShareClickListener.onShare(tile.frontendAppUrl)
				}
			}
		}
	}
}
