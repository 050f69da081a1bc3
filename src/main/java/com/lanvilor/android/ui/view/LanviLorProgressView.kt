/*
 * Progress view built from view_progress_bar, with an optional gray backdrop chosen in XML;
 * showProgress and hideProgress change the visibility of this whole view, not just the bar.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.StyleableAttrs
import app.ui.ViewIds
import app.main.util.hide
import app.main.util.show
import com.lanvilor.android.R

class LanviLorProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // View.inflate attaches the layout to this view, so the findViewById call below finds the
        // background view among its children.
        inflate(context, R.layout.view_progress_bar, this)

        val customAttrs = context.theme.obtainStyledAttributes(
                attrs, StyleableAttrs.LanviLorProgressView, 0, 0
        )

        customAttrs?.let { safeAttrs ->
            // Attribute index 0: whether a gray background is drawn behind the progress bar
            val backgroundColor: Int = if (safeAttrs.getBoolean(0, false)) {
                ContextCompat.getColor(context, R.color.colorGray)
            } else {
                0
            }

            findViewById<View>(ViewIds.progressViewBackground).setBackgroundColor(backgroundColor)
        }

        customAttrs?.recycle()
    }

    fun showProgress() {
        this.show()
    }

    fun hideProgress() {
        this.hide()
    }

}
