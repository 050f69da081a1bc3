/*
 * Shows notifications as RecyclerView rows, each with the message rendered from HTML, a formatted
 * time and a logo loaded through Glide; tapping a row passes that row's Notification to the
 * listener given at construction. The rows come from one mutable list field, which
 * clearNotifications, updateNotifications and setNotifications replace or edit before telling the
 * RecyclerView to rebind rows through onBindViewHolder.
 */
package app.di.push

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.util.applyCenterInsideRounded
import app.main.util.htmlToSpanned
import app.timeformat.TimeFormatter
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.notifications.Notification

class NotificationsAdapter(
    private val listener: OnNotificationClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnNotificationClickListener {
        fun onNotificationClick(notification: Notification)
    }

    /**
     * getItemCount and onBindViewHolder both read this list, so every change to it must be
     * followed by a notify call.
     */
    private var notifications: MutableList<Notification> = mutableListOf()

    inner class NotificationViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(notification: Notification) {
            itemView.findViewById<TextView>(ViewIds.notificationMessage).text =
                notification.message.htmlToSpanned()

            itemView.findViewById<TextView>(ViewIds.notificationTime).text =
                TimeFormatter.formatNotificationTime(notification.timestamp, itemView.context)

            GlideApp.with(itemView.context)
                .load(notification.logo)
                .placeholder(R.drawable.placeholder_image_background)
                .apply { applyCenterInsideRounded(itemView.context) }
                .into(itemView.findViewById<ImageView>(ViewIds.notificationCompanyImageView))

            // The click listener is set again on each bind because holders are recycled, so a
            // reused row reports the notification it shows now.
            itemView.setOnClickListener {
                listener.onNotificationClick(notification)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification,
                parent,
                false,
            )
        return NotificationViewHolder(view)
    }

    fun clearNotifications(){
        notifications.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = notifications.size

    /**
     * The caller's list becomes the backing list itself, so later edits the caller makes show up
     * here without a notify. Growth is reported as an insertion at the old end: 20 items growing
     * to 30 inserts positions 20 to 29, which assumes the first 20 are unchanged. Equal or smaller
     * sizes fall back to a full refresh.
     */
    fun updateNotifications(newestRelationsList: MutableList<Notification>) {
        val oldSize = notifications.size
        notifications = newestRelationsList
        val added = notifications.size - oldSize

        if (added > 0) notifyItemRangeInserted(oldSize, added) else notifyDataSetChanged()
    }

    /**
     * The cast holds because onCreateViewHolder only creates NotificationViewHolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (holder as NotificationViewHolder).bind(notifications[position])
    }

    /**
     * The data is copied into the current list. If that list came from updateNotifications, clear
     * and addAll also change the caller's list.
     */
    fun setNotifications(data: List<Notification>) {
        notifications.clear()
        notifications.addAll(data)
        notifyDataSetChanged()
    }
}
