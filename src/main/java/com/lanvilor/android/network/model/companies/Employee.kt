/*
 * Employee contact details with an optional attachment, parcelable so it can move between Android
 * components.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcelable
import com.lanvilor.android.network.model.base.Attachment
import kotlinx.android.parcel.Parcelize
import kotlin.jvm.Transient

/**
 * Both employer fields are marked transient, which Gson skips by default, so JSON does not supply
 * them; as vars they can be assigned later.
 */
@Parcelize
data class Employee(
    val name: String,
    val photoUrl: String,
    val position: String?,
    val description: String?,
    val email: String,
    val phoneNumber: String,
    val attachment: Attachment?,
    @Transient var employerName: String,
    @Transient var employerBackgroundImage: String?
) : Parcelable
