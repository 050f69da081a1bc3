/*
 * Creates a FundManagerAdapter for a FundManagersFragment, passing the fragment as the adapter's
 * single constructor argument.
 */
package com.lanvilor.android.app.di.modules

import app.fundmanager.follow.FundManagerAdapter
import app.fundmanager.follow.FundManagersFragment

abstract class FragmentHelperModule {
    companion object {
        @JvmStatic
        fun provideFragmentHelper(fragment: FundManagersFragment): FundManagerAdapter {
            return FundManagerAdapter(fragment)
        }
    }
}
