/*
 * Pulls a fragment's arguments and reads ids or text from them under fixed keys. Callers get the
 * Bundle with getArguments first, then pass it to the other getters.
 */
package com.lanvilor.android.app.di.modules

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class BundleExtractor {

    companion object {

        @JvmStatic
        fun getArguments(fragment: Fragment): Bundle {
            // Null arguments become the shared, read-only Bundle.EMPTY, so the getters return
            // defaults instead of failing.
            return fragment.arguments ?: Bundle.EMPTY
        }

        @JvmStatic
        fun getFundId(bundle: Bundle): Int {
            // getInt returns 0 when the key is absent or holds another type.
            return bundle.getInt("EXTRA_FUND_ID")
        }

        @JvmStatic
        fun getWelleRioId(bundle: Bundle): Int {
            return bundle.getInt("EXTRA_FUNDS_MANAGER_ID")
        }

        @JvmStatic
        fun getWelleRioTermsAndConditions(bundle: Bundle): String? {
            // Returns null when the key is absent.
            return bundle.getString("EXTRA_FUNDS_MANAGER_TERMS_AND_CONDITIONS")
        }

        @JvmStatic
        fun getCompanyId(bundle: Bundle): Int {
            return bundle.getInt("EXTRA_COMPANY_ID")
        }
    }
}
