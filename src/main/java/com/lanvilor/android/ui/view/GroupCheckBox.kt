/*
 * Check box that uses the group_checkbox drawable as its button, reassigning it at construction
 * and again before every click and every setChecked call, so each state change runs with that
 * drawable in place.
 */
package com.lanvilor.android.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.lanvilor.android.R

class GroupCheckBox(context: Context, attrs: AttributeSet? = null) :
AppCompatCheckBox(context, attrs) {

    init {
        applyCheckBoxDrawable()
    }

    private fun applyCheckBoxDrawable() {
        buttonDrawable = context.getDrawable(R.drawable.group_checkbox)

    }

    override fun performClick(): Boolean {
        applyCheckBoxDrawable()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        applyCheckBoxDrawable()
        super.setChecked(checked)
    }
}
