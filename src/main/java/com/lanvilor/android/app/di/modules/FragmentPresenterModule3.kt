/*
 * Creates a FundListAdapter for a FundsFragment, passing the fragment as its only constructor
 * argument.
 */
package com.lanvilor.android.app.di.modules

import app.funds.list.FundListAdapter
import app.funds.list.FundsFragment

abstract class FragmentPresenterModule3 {
    companion object {
        @JvmStatic
        fun provideFragmentPresenter(fragment: FundsFragment): FundListAdapter {
            return FundListAdapter(fragment)
        }
    }
}
