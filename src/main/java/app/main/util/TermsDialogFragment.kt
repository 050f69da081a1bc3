/*
 * Shows an alert dialog whose text links to the given terms, with Accept and Cancel buttons that
 * call the matching listeners. Back or a tap outside goes through onCancel instead.
 */
package app.main.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanvilor.android.R

class TermsDialogFragment(
        private val link: String = "",
        val onAcceptListener: (() -> Unit)? = null,
        val onCancelListener: (() -> Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored after a rotation has lost its link and listeners, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    // Back or a tap outside declines, as Cancel does.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated without a parent because the AlertDialog takes it through setView.
        val view = View.inflate(context!!, R.layout.dialog_terms_and_conditions, null)

        val dialog = AlertDialog.Builder(context!!)
                .setView(view)
                .setPositiveButton("Accept", { _, _ -> onAcceptListener?.invoke() })
                .setNegativeButton("Cancel", { _, _ -> onCancelListener?.invoke() })
                .create()

        view.findViewById<TextView>(R.id.terms_and_conditions_text).run {
            // LinkMovementMethod makes the anchor in the spanned text tappable. Without it the
            // link would be shown but would not open.
            movementMethod = LinkMovementMethod.getInstance()
            // htmlToSpanned turns the anchor into a link span that points at link, which defaults
            // to an empty string.
            text = "You have to accept <a href=\"$link\">terms and condtions</a> before following this fund.".htmlToSpanned()
        }

        return dialog
    }
}
