/*
 * Creates a CompanyListAdapter for a CompaniesFragment, handing the fragment to the adapter's sole
 * constructor parameter.
 */
package com.lanvilor.android.app.di.modules

import app.companies.list.CompaniesFragment
import app.companies.list.CompanyListAdapter

abstract class SettingsFragmentModule {
    companion object {
        @JvmStatic
        fun provideSettingsPresenter(fragment: CompaniesFragment): CompanyListAdapter {
            return CompanyListAdapter(fragment)
        }
    }
}
