/*
 * Renders the header of a watchlist tile: a styled issuer and type caption, a logo, a publish
 * date, relation chips and a share button. The only public entry point is bind, which fills every
 * child of the inflated layout from one HasPublicationInfo. bind first builds the caption through
 * setTypeAndCompanyName, then sets up the chip list. The chip list's touches go both to its normal
 * handling and to a gesture detector, so a single tap reports the tile's issuer to the caller's
 * OnIssuerClickListener.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.main.util.applyCenterInsideRounded
import app.main.util.htmlToSpanned
import app.timeformat.TimeFormatter
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.HasPublicationInfo
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.HasEventInfo
import com.lanvilor.android.network.model.news.HasNewsInfo
import com.lanvilor.android.network.model.project.HasProjectInfo
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.relations.RelationChipAdapter

class WatchlistHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this
     * ConstraintLayout, which is why bind can find them with findViewById on itself.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_watchlist_tile_header, this, true)
    }

    /**
     * Receives the issuer id and issuer type of a tile when its relation chip row is tapped.
     */
    interface OnIssuerClickListener {
        fun onIssuerSelected(issuerId: Int, issuerType: IssuerType)
    }

    /**
     * Builds the caption from up to four separately styled pieces and joins them with
     * TextUtils.concat, which keeps each piece's spans at its new offset. The issuer name comes
     * first in bold. The published label follows on a new line in gray, then a colored bold-italic
     * type label. For ad hoc news an uppercase ad hoc label is added last. Info that is none of
     * news, event or project yields an empty caption.
     */
    private fun setTypeAndCompanyName(info: HasPublicationInfo) {
        // If htmlToSpanned gives null, the empty string is used, so the bold span then covers a
        // zero-length range.
        val companyName = (info.issuerName.htmlToSpanned() ?: "").let { SpannableString(it).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        // The leading newline puts the published label and everything after it on a second line
        // under the issuer name.
        val published = ("\n" + context.getString(R.string.published)).let { SpannableString(it).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorGray)), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }}
        // The checks run in the order news, event, project, so info that implements more than one
        // of these types is labelled by the first match.
        val type = if (info is HasNewsInfo) {
            (" " + context.getString(R.string.company_news)).let { news ->
                SpannableString(news).apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNews)),
                        0,
                        news.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, news.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (info is HasEventInfo) {
            (" " + context.getString(R.string.event)).let { events ->
                SpannableString(events).apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorEvents)),
                        0,
                        events.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, events.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (info is HasProjectInfo) {
            (" " + context.getString(R.string.project)).let { projects ->
                SpannableString(projects).apply {
                    setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorProjects)),
                            0,
                            projects.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, projects.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else ""
        // This is non-null only for news flagged isAdHoc. In every other case it is null and is
        // left out of the concatenation below.
        val adHoc = if (info is HasNewsInfo) {
            (" " + context.getString(R.string.ad_hoc).toUpperCase()).let { adHoc ->
                if (info.isAdHoc) {
                    SpannableString(adHoc).apply {
                        setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
                            0,
                            adHoc.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, adHoc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else null
            }
        } else null
        // The type label starts with a space, so a news item from issuer "Acme" reads "Acme", then
        // on the next line the published text, a space and the news label. If the item is ad hoc
        // news, a second space and the uppercase ad hoc label follow.
        val span: CharSequence =
            if (info is HasNewsInfo) {
                if (info.isAdHoc) {
                    TextUtils.concat(
                        companyName,
                        published,
                        type,
                        adHoc
                    )
                } else {
                    TextUtils.concat(
                        companyName,
                        published,
                        type
                    )
                }
            } else if (info is HasEventInfo || info is HasProjectInfo) {
                TextUtils.concat(
                    companyName,
                    published,
                    type
                )
            } else ""
        findViewById<TextView>(ViewIds.companyNameTextView).text = span
    }

    fun bind(tile: HasPublicationInfo, hideShare: Boolean, listener: WatchlistHeaderView.OnIssuerClickListener) {
        setTypeAndCompanyName(tile)

        val logoRequest = GlideApp.with(context)
            .load(tile.logoUrl)
        logoRequest.applyCenterInsideRounded(context)
        logoRequest.into(findViewById<ImageView>(ViewIds.logoImageView))

        // When publishAt is null, the date view keeps whatever text it already had.
        tile.publishAt?.let {
            findViewById<TextView>(ViewIds.dateTextView).text = TimeFormatter.formatTimestamp(it.toLong(), context)
        }

        // Each bind installs a new layout manager, a new adapter and a new gesture detector on the
        // chip list.
        findViewById<RecyclerView>(ViewIds.relationRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = RelationChipAdapter().apply {
                // The list holds SHAREHOLDER before VIP, and each at most once however often it
                // appears in userGroup. Any other relation is ignored, and the list is empty when
                // neither is present.
                setRelations(mutableListOf<Relation>().apply {
                    if(tile.userGroup.contains(Relation.SHAREHOLDER)) add(Relation.SHAREHOLDER)
                    if(tile.userGroup.contains(Relation.VIP)) add(Relation.VIP)
                })
            }
            val gestureDetector = GestureDetector(context, TileTapListener(info = tile, listener = listener))
            setOnTouchListener(TouchForwarder(detector = gestureDetector))
        }

        // The share button is visible only for news or project tiles when hideShare is false.
        // Event tiles always hide it.
        findViewById<AppCompatImageButton>(ViewIds.shareIconImageButton).visibility =
                if ((tile is HasNewsInfo && !hideShare) || (tile is HasProjectInfo && !hideShare)) View.VISIBLE
                else View.GONE
    }

    /**
     * Turns a single tap into an issuer selection for the bound tile.
     */
    private class TileTapListener(
        private val info: HasPublicationInfo,
        private val listener: WatchlistHeaderView.OnIssuerClickListener
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * When issuerType is null, no callback fires. In every case the result is whatever the
         * base SimpleOnGestureListener returns for the tap.
         */
        override fun onSingleTapUp(event: MotionEvent): Boolean =
            info.issuerType?.let { listener.onIssuerSelected(info.issuerId, it) }.run {
                super.onSingleTapUp(event)
            }

    }

    // Passes touches on to the gesture detector without consuming them.
    private class TouchForwarder(private val detector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            detector.onTouchEvent(event)
            // Returning false leaves the same event to the RecyclerView, so scrolling the chips
            // keeps working while taps are still detected.
            return false
        }
    }

}
