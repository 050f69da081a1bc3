/*
 * Builds the two adapters of a FundAboutFragment, an AttachmentsAdapter and a LinkListAdapter,
 * each constructed with that fragment; every call returns a new instance.
 */
package com.lanvilor.android.app.di.modules

import app.company.about.AttachmentsAdapter
import app.company.about.LinkListAdapter
import app.funds.about.FundAboutFragment

abstract class FragmentPresenterModule {
    companion object {
        @JvmStatic
        fun provideLeftPresenter(fragment: FundAboutFragment): AttachmentsAdapter {
            return AttachmentsAdapter(fragment)
        }

        @JvmStatic
        fun provideRightPresenter(fragment: FundAboutFragment): LinkListAdapter {
            return LinkListAdapter(fragment)
        }
    }
}
