/*
 * Declares a callback for showing a fragment, with an optional tag.
 */
package app.watchlist.callback

import androidx.fragment.app.Fragment

interface FragmentLoader {
    fun loadFragment(fragment: Fragment, tag: String? = null)
}
