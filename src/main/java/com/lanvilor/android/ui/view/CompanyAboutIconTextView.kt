/*
 * Compound view that inflates an icon-and-text row into itself and configures it once from XML
 * attributes: an icon type selects the drawable, a string sets the label, and an optional color
 * resource tints both. After construction the label can be read through text or replaced through
 * setTitleOrHideIfEmpty.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.StyleableAttrs
import app.ui.ViewIds
import app.main.util.hide
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.CompanyIconType

class CompanyAboutIconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        inflate(context, R.layout.company_about_icon_text_view, this)

        val customAttrs = context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrs.CompanyAboutIconTextView,
                0,
                0
        )

        customAttrs?.let { attributes ->

            // Attribute index 0: icon type
            when (attributes.getInteger(0, 0)) {
                CompanyIconType.Address.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                        .setBackgroundResource(R.drawable.android_address)
                CompanyIconType.Phone.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                        .setBackgroundResource(R.drawable.android_phone)
                CompanyIconType.Email.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                        .setBackgroundResource(R.drawable.android_mail)
                CompanyIconType.Website.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                        .setBackgroundResource(R.drawable.android_web)
                CompanyIconType.Attachment.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                        .setBackgroundResource(R.drawable.android_attachement)
                CompanyIconType.TermsAndConditions.ordinal -> findViewById<ImageView>(ViewIds.iconImageView)
                    .setBackgroundResource(R.drawable.android_attachement)
                else -> {}
            }

            findViewById<TextView>(ViewIds.iconTextView).text = attributes.getString(1)

            // -1 marks an absent color; when one is present it is resolved once and applied to
            // both the label's text color and the icon's background tint.
            val iconColorResId: Int = attributes.getResourceId(2, -1)
            if (iconColorResId != -1) {
                val iconColor: Int = ContextCompat.getColor(context, iconColorResId)
                findViewById<TextView>(ViewIds.iconTextView).setTextColor(iconColor)
                findViewById<ImageView>(ViewIds.iconImageView).backgroundTintList = ColorStateList.valueOf(iconColor)
            }

        }

        // The TypedArray is recycled only after every attribute has been read.
        customAttrs?.recycle()

    }

    val text: String get() {
        return findViewById<TextView>(ViewIds.iconTextView).text.toString()
    }

    /**
     * A null or empty title hides the view; otherwise only the text changes, so this call does not
     * restore visibility after an earlier hide.
     */
    fun setTitleOrHideIfEmpty(title: String?) {
        if (title.isNullOrEmpty()) {
            this.hide()
        } else {
            findViewById<TextView>(ViewIds.iconTextView).text = title
        }
    }

    companion object

}
