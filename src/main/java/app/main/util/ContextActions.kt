/*
 * Context extensions that build alert dialogs and open other apps for web links, maps, email and
 * phone calls. createAlertDialog only creates the dialog and leaves show() to the caller, while
 * the error and demo helpers build on it and show the result at once.
 */
package app.main.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.lanvilor.android.R

fun Context.createAlertDialog(
    message: String?,
    title: String? = getString(R.string.app_name),
    positiveButtonTitle: String = getString(R.string.ok),
    positiveListener: DialogInterface.OnClickListener? = null,
    showNegativeButton: Boolean = false,
    negativeButtonTitle: String? = getString(R.string.cancel),
    negativeListener: DialogInterface.OnClickListener? = null,
    cancelable: Boolean = false
): AlertDialog {
    val alertBuilder = AlertDialog.Builder(this, R.style.AlertDialog).apply {
        setTitle(title)
        // Unless cancelable, back and outside taps do not close the dialog, so a button must be pressed.
        setCancelable(cancelable)
        setMessage(message)
        setPositiveButton(positiveButtonTitle, positiveListener)
        // Without this flag the dialog has only the positive button.
        if (showNegativeButton) {
            setNegativeButton(negativeButtonTitle, negativeListener)
        }
    }

    return alertBuilder.create()
}

fun Context.openUrl(url: String) {
    // Starts the activity without first checking for a handler, unlike openMap and sendEmail.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun Context.openMap(address: String) {
    // A geo URI at 0,0 with a q query makes the maps app search for the encoded address text.
    val uri = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
        setPackage("com.google.android.apps.maps")
    }


    // Launches only if some activity resolves the intent, so a missing maps app does nothing
    // instead of throwing.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.sendEmail(emailAddress: String) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
    }

    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.showNoInternetError(onRetry: (() -> Unit)? = null) {
    createAlertDialog(
        message = getString(R.string.api_no_internet),
        title = getString(R.string.error),
        positiveListener = DialogInterface.OnClickListener { _, _ -> onRetry?.invoke() }
    ).show()
}

fun Context.showDemoUserDialog() {
    createAlertDialog(
        message = getString(R.string.user_profile_demo_user_alert_message),
        title = ""
    ).show()
}

fun Context.dialNumber(number: String) {
    // ACTION_VIEW on a tel URI opens the dialer with the number filled in and does not place the
    // call.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:$number")));
}
