/*
 * Lists attachments in a RecyclerView, one item_link row per attachment showing its original name
 * and an icon chosen from its MIME type. setAttachments replaces the whole list and redraws every
 * row. Each bound row sends taps to the listener given at construction.
 */
package app.company.about

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.base.Attachment
import kotlinx.android.synthetic.main.item_link.view.*

class AttachmentsAdapter constructor(
        private val listener: OnAttachmentClickListener
) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder>() {

    // Starts empty, so the list shows no rows until setAttachments is called.
    private var attachments = listOf<Attachment>()

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(attachments[position], listener)
    }

    override fun getItemCount(): Int = attachments.size

    fun setAttachments(attachments: List<Attachment>) {
        this.attachments = attachments
        // Nothing is diffed, so every row is rebound even if only one attachment changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder =
            AttachmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_link, parent, false))

    inner class AttachmentViewHolder constructor(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        fun bind(attachment: Attachment, listener: OnAttachmentClickListener) {
            itemView.linkTextView.text = attachment.originalName

            val imageRes =
                when {
                    // The checks run in order on substrings, so "image/png" gives the picture
                    // icon, "video/mp4" the video icon, and "application/pdf" the file icon.
                    attachment.mimeType.contains("image") -> R.drawable.android_picture
                    attachment.mimeType.contains("video") -> R.drawable.android_video
                    else -> R.drawable.android_file
                }

            itemView.linkImageView.setImageResource(imageRes)

            // A recycled row gets a new listener on each bind, so a tap always reports the
            // attachment bound most recently.
            itemView.setOnClickListener { listener.onAttachmentClick(attachment) }
        }
    }

    interface OnAttachmentClickListener {
        fun onAttachmentClick(attachment: Attachment)
    }
}
