package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity;

import dagger.android.b_2;

	/**
	 * Both this interface and its Builder take DetailedFiltersActivity as type argument.
	 */
	public interface DetailedFiltersModule
			extends b_2<DetailedFiltersActivity> {
	interface Builder extends b_2.b_3<DetailedFiltersActivity> {
	}
}
