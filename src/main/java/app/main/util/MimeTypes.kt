/*
 * Maps a MIME type string to a MimeType by its prefix. Anything not starting with "image/" or
 * "video/", including an empty string, becomes File.
 */
package app.main.util

import com.lanvilor.android.network.model.MimeType

class MimeTypes {
    companion object MimeTypeResolver {
        fun resolve(mimeType: String): MimeType {
            return when {
                mimeType.startsWith("image/") -> MimeType.Image
                mimeType.startsWith("video/") -> MimeType.Video
                else -> MimeType.File
            }
        }
    }
}
