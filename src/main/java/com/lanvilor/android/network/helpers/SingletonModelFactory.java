/*
 * Dagger factory for BooleanTypeAdapter, which has no dependencies. The factory itself is one
 * lazily created instance reached through getInstance, while get and newInstance build a new
 * adapter on every call.
 */
package com.lanvilor.android.network.helpers;

import dagger.internal.Factory;

public final class SingletonModelFactory implements Factory<BooleanTypeAdapter> {
  @Override
  public BooleanTypeAdapter get() {
    return newInstance();
  }

  public static SingletonModelFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static BooleanTypeAdapter newInstance() {
    return new BooleanTypeAdapter();
  }

  private static final class InstanceHolder {
    private static final SingletonModelFactory INSTANCE = new SingletonModelFactory();
  }
}
