/*
 * Supplies the adapters for a WelleRioAboutFragment: an AttachmentsAdapter and a LinkListAdapter
 * built on the fragment, plus a SharePricesAdapter that needs no arguments.
 */
package com.lanvilor.android.app.di.modules

import app.company.about.AttachmentsAdapter
import app.company.about.LinkListAdapter
import app.company.about.SharePricesAdapter
import app.fund.about2.WelleRioAboutFragment

abstract class HealthFragmentModule {
    companion object {
        @JvmStatic
        fun provideHealthPresenter(fragment: WelleRioAboutFragment): AttachmentsAdapter {
            return AttachmentsAdapter(fragment)
        }

        /**
         * Same construction as DefaultHelperModule.provideDefaultHelper; the two methods return
         * separate instances.
         */
        @JvmStatic
        fun provideDefaultHelper(): SharePricesAdapter {
            return SharePricesAdapter()
        }

        @JvmStatic
        fun provideHealthHelper(fragment: WelleRioAboutFragment): LinkListAdapter {
            return LinkListAdapter(fragment)
        }
    }
}
