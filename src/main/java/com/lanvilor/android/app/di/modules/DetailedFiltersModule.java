/*
 * Declares the AndroidInjector for DetailedFiltersActivity; the nested Builder extends
 * AndroidInjector.Factory for that activity.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity;

import dagger.android.AndroidInjector;

	public interface DetailedFiltersModule
			extends AndroidInjector<DetailedFiltersActivity> {
	interface Builder extends AndroidInjector.Factory<DetailedFiltersActivity> {
	}
}
