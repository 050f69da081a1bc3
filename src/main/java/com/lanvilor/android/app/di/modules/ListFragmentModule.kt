/*
 * Supplies the adapters for a CompanyAboutFragment with the same layout as HealthFragmentModule:
 * AttachmentsAdapter and LinkListAdapter take the fragment, and SharePricesAdapter takes nothing.
 */
package com.lanvilor.android.app.di.modules

import app.company.about.AttachmentsAdapter
import app.company.about.CompanyAboutFragment
import app.company.about.LinkListAdapter
import app.company.about.SharePricesAdapter

abstract class ListFragmentModule {
    companion object {
        @JvmStatic
        fun provideListPresenter(fragment: CompanyAboutFragment): AttachmentsAdapter {
            return AttachmentsAdapter(fragment)
        }

        /**
         * Builds a SharePricesAdapter with no arguments, as DefaultHelperModule does.
         */
        @JvmStatic
        fun provideDefaultHelper(): SharePricesAdapter {
            return SharePricesAdapter()
        }

        @JvmStatic
        fun provideListHelper(fragment: CompanyAboutFragment): LinkListAdapter {
            return LinkListAdapter(fragment)
        }
    }
}
