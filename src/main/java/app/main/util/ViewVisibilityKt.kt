/*
 * View visibility helpers; hide uses GONE, which frees the layout space, while makeInvisible keeps
 * it.
 */
package app.main.util

import android.view.View
import android.widget.TextView

fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun TextView.setTextOrHide(text: String?, vararg additionalViewsToHide: View?) {
    // Null or empty text hides this view and any extra views given. Non-empty text is set as
    // parsed HTML, with visibility unchanged.
    if (text.isNullOrEmpty()) {
        hide()
        additionalViewsToHide.forEach { v -> v?.hide() }
    } else {
        setText(text?.htmlToSpanned())
    }
}
