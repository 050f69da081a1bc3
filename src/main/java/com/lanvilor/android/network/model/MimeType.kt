/*
 * Three media kinds as plain constants, with no MIME strings attached.
 */
package com.lanvilor.android.network.model

enum class MimeType {
    Image, Video, File
}
