/*
 * View that inflates view_not_found into itself as attached children and sets its message from an
 * XML attribute.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.StyleableAttrs
import app.ui.ViewIds
import com.lanvilor.android.R

class LanviLorNotFoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_not_found, this, true)

        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val customAttrs = context.theme.obtainStyledAttributes(
            attrs, StyleableAttrs.LanviLorNotFoundView, 0, 0
        )

        // Attribute index 0 becomes the message text; when it is absent getString returns null and
        // the TextView shows empty text. The TypedArray is recycled afterwards.
        customAttrs?.let {
            findViewById<TextView>(ViewIds.notFoundTextView).text =
                it.getString(0)
        }

        customAttrs?.recycle()
    }

}
