/*
 * Builds a plain-text send intent whose body is the URL, a blank line and a localized share note,
 * with a localized subject.
 */
package app.main

import android.content.Context
import android.content.Intent
import com.lanvilor.android.R

class ShareIntents {
    companion object {
        fun createShareIntent(url: String, context: Context) = Intent().apply {
            action = Intent.ACTION_SEND

            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title))
            putExtra(Intent.EXTRA_TEXT, "${url}\n\n${context.getString(R.string.share_info)}")

            type = "text/plain"
        }
    }
}
