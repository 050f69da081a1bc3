/*
 * Creates a new SharePricesAdapter with no arguments, independent of any fragment or activity.
 */
package com.lanvilor.android.app.di.modules

import app.company.about.SharePricesAdapter

abstract class DefaultHelperModule {
    companion object {
        @JvmStatic
        fun provideDefaultHelper(): SharePricesAdapter {
            return SharePricesAdapter()
        }
    }
}
