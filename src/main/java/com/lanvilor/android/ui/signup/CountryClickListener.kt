/*
 * Opens the wrapped AutoCompleteTextView's suggestion dropdown whenever the view it is set on is
 * clicked.
 */
package com.lanvilor.android.ui.signup

import android.view.View
import android.widget.AutoCompleteTextView

class CountryClickListener(
    private val autoComplete: AutoCompleteTextView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        autoComplete.showDropDown()
    }
}
