/*
 * Names five icon kinds: address, phone, email, website and attachment.
 */
package com.lanvilor.android.network.model.fundmanagers

enum class WelleRioIconType {
    Address, Phone, Email,Website, Attachment
}
