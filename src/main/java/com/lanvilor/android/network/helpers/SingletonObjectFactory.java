/*
 * Dagger factory for WatchlistTileDeserializer with no dependencies. getInstance returns one
 * shared factory, created on first use by the holder class, yet each get or newInstance call
 * constructs a new deserializer.
 */
package com.lanvilor.android.network.helpers;

import dagger.internal.Factory;

public final class SingletonObjectFactory implements Factory<WatchlistTileDeserializer> {
  @Override
  public WatchlistTileDeserializer get() {
    return newInstance();
  }

  public static SingletonObjectFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static WatchlistTileDeserializer newInstance() {
    return new WatchlistTileDeserializer();
  }

  private static final class InstanceHolder {
    private static final SingletonObjectFactory INSTANCE = new SingletonObjectFactory();
  }
}
