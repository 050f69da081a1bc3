package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity;

import dagger.android.b_2;

/**
 * Both this interface and its Builder take CategoryFiltersListActivity as type argument.
 */
public interface CategoryFiltersListModule
        extends b_2<CategoryFiltersListActivity> {
    interface Builder extends b_2.b_3<CategoryFiltersListActivity> {
    }
}
