/*
 * Injector for WatchlistFragment; the unqualified Factory in its builder is
 * AndroidInjector.Factory, inherited as a member type.
 */
package com.lanvilor.android.app.di.modules;

import app.di.watchlist.WatchlistFragment;
import dagger.android.AndroidInjector;

public interface ControllerSubcomponent
    extends AndroidInjector<WatchlistFragment> {
  interface ControllerSubcomponentBuilder extends Factory<WatchlistFragment> { }
}
