package app.ui

import com.lanvilor.android.R

/**
 * The attribute arrays the custom views pass to obtainStyledAttributes. Each is aapt's
 * R.styleable array, declared in res/values/attrs.xml, so its indexes follow attribute id order.
 */
object StyleableAttrs {
    val CompanyAboutIconTextView: IntArray = R.styleable.CompanyAboutIconTextView
    val LanviLorNotFoundView: IntArray = R.styleable.LanviLorNotFoundView
    val LanviLorProgressView: IntArray = R.styleable.LanviLorProgressView
    val LanviLorToolbar: IntArray = R.styleable.LanviLorToolbar
}
