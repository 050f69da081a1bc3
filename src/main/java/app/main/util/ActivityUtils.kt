/*
 * Enables or disables input controls across an activity's whole view tree, and shows or hides the
 * soft keyboard.
 */
package app.main.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

fun disableViews(activity: Activity) = setViewsEnabled(false, activity.window.decorView.rootView)

fun enableViews(activity: Activity) = setViewsEnabled(true, activity.window.decorView.rootView)

fun Activity.hideKeyboard() {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Takes the token from the root view, so no particular view needs focus.
    manager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
}

fun Activity.toggleKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Shows the keyboard with SHOW_FORCED when hidden; otherwise hides it subject to
    // HIDE_IMPLICIT_ONLY.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * Walks the tree depth-first. Buttons, edit texts and image views get the flag, and each ViewGroup
 * passes it on to all its children. Other views, the groups included, keep their state.
 */
private fun setViewsEnabled(enabled: Boolean, view: View) {
    if (view is Button || view is EditText || view is ImageView) {
        view.isEnabled = enabled
    }

    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            setViewsEnabled(enabled, view.getChildAt(i))
        }
    }
}
