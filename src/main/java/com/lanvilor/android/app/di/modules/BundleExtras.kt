/*
 * Reads typed values out of an Activity's launch extras by fixed keys. getExtras supplies the
 * Bundle and falls back to Bundle.EMPTY when the intent carries no extras. Each getter then casts
 * one entry to its expected type. Those non-null casts throw when a key is absent or holds another
 * type, so the matching extra has to be put before the activity starts. Only the LinkedIn flag has
 * a default, which is false.
 */
package com.lanvilor.android.app.di.modules

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.lanvilor.android.ui.activaterequest.ActivateRequestData
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataType
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInRegistrationData
import com.lanvilor.android.ui.policies.PolicyType

abstract class BundleExtras {
    companion object ExtrasReader {
        @JvmStatic
        fun getExtras(activity: Activity): Bundle = activity.intent.extras ?: Bundle.EMPTY

        @JvmStatic
        fun getActivateRequestData(bundle: Bundle): ActivateRequestData {
            return bundle.getSerializable("EXTRA_ACTIVATE_REQUEST_DATA") as ActivateRequestData
        }

        @JvmStatic
        fun getChangeUserDataType(bundle: Bundle): ChangeUserDataType {
            return bundle.getSerializable("EXTRA_CHANGE_USER_DATA_TYPE") as ChangeUserDataType
        }

        @JvmStatic
        fun getFilterListType(bundle: Bundle): FilterListType {
            return bundle.getSerializable("filterListType") as FilterListType
        }

        @JvmStatic
        fun isConnectWithLinkedIn(bundle: Bundle): Boolean {
            return bundle.getBoolean("EXTRA_IS_CONNECT_WITH_LINKEDIN", false)
        }

        @JvmStatic
        fun getLinkedInRegistrationData(bundle: Bundle): LinkedInRegistrationData {
            return bundle.getParcelable<Parcelable>("LINKEDIN_REGISTRATION_DATA_EXTRA") as LinkedInRegistrationData
        }

        @JvmStatic
        fun getPolicyType(bundle: Bundle): PolicyType {
            return bundle.getSerializable("whichPolicy") as PolicyType
        }
    }
}
