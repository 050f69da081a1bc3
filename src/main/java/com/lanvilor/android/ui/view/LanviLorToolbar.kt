/*
 * Toolbar that inflates its own title layout and manages the title through that TextView rather
 * than through the Toolbar's built-in title.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.StyleableAttrs
import app.ui.ViewIds
import com.lanvilor.android.R

class LanviLorToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    init {
        val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.toolbar_layout, this, true)

        // Zeroing the absolute content insets lets the inflated layout reach the toolbar's left
        // and right edges instead of starting after the default inset.
        setContentInsetsAbsolute(0, 0)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val customAttrs = context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrs.LanviLorToolbar,
                0,
                0
        )

        customAttrs?.let { attributes ->
            // Attribute index 2: title, index 0: background
            findViewById<TextView>(ViewIds.toolbarTitleTextView).text = attributes.getString(2)
            // With no background attribute, colorPrimaryDark is used; the 16F elevation is in
            // pixels and, like the background, is set only inside this block.
            setBackgroundResource(attributes.getResourceId(0, R.color.colorPrimaryDark))
            elevation = 16F
        }

        customAttrs?.recycle()
    }

    fun getToolbarTitle(): String {
        return findViewById<TextView>(ViewIds.toolbarTitleTextView).text.toString()
    }

    fun setToolbarTitle(value: String) {
        findViewById<TextView>(ViewIds.toolbarTitleTextView).text = value
    }

}
