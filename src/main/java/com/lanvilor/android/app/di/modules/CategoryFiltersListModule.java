/*
 * Declares the AndroidInjector for CategoryFiltersListActivity, with a nested Builder extending
 * AndroidInjector.Factory for that same activity.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity;

import dagger.android.AndroidInjector;

public interface CategoryFiltersListModule
        extends AndroidInjector<CategoryFiltersListActivity> {
    interface Builder extends AndroidInjector.Factory<CategoryFiltersListActivity> {
    }
}
