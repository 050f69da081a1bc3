/*
 * Declares the Dagger Android injector for WatchlistFiltersFragment, with Builder as the
 * AndroidInjector.Factory that creates it.
 */
package com.lanvilor.android.app.di.modules;

import app.filters.watchlist.WatchlistFiltersFragment;

import dagger.android.AndroidInjector;

public interface WatchlistFiltersFragmentSubcomponent extends AndroidInjector<WatchlistFiltersFragment> {
  interface Builder extends AndroidInjector.Factory<WatchlistFiltersFragment> { }
}
