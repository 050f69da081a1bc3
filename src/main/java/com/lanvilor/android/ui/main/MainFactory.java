/*
 * Supplies BottomNavTabClicks objects, which take no dependencies. A lazily created singleton
 * factory returns a new instance from each get; this is the same type that MainViewModelFactory
 * receives through presenterProvider.
 */
package com.lanvilor.android.ui.main;

import dagger.internal.Factory;

public final class MainFactory implements Factory<BottomNavTabClicks> {
  @Override
  public BottomNavTabClicks get() {
    return newInstance();
  }

  public static MainFactory getInstance() {
    return MainFactory.SingletonHolder.INSTANCE;
  }

  public static BottomNavTabClicks newInstance() {
    return new BottomNavTabClicks();
  }

  private static final class SingletonHolder {
    private static final MainFactory INSTANCE = new MainFactory();
  }
}
