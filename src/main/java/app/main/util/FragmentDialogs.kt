/*
 * Shows the terms dialog for the link under a fixed tag, passing the accept and decline callbacks
 * through.
 */
package app.main.util

import androidx.fragment.app.Fragment

fun Fragment.showTermsDialog(link: String, onAccept: () -> Unit, onDecline: () -> Unit) {
    TermsDialogFragment(link, onAccept, onDecline)
        .show(requireFragmentManager(), "TERMS_AND_CONDITIONS")
}
