/*
 * Dagger factory for PushBadgeCounter with no dependencies. getInstance returns one shared factory
 * created lazily by the holder class, while get and newInstance build a new counter on each call.
 */
package com.lanvilor.android.network.push;

import dagger.internal.Factory;

public final class PushHandlerFactory implements Factory<PushBadgeCounter> {
  @Override
  public PushBadgeCounter get() {
    return newInstance();
  }

  public static PushHandlerFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static PushBadgeCounter newInstance() {
    return new PushBadgeCounter();
  }

  private static final class InstanceHolder {
    private static final PushHandlerFactory INSTANCE = new PushHandlerFactory();
  }
}
