/*
 * Supplies RequestSentNotifier to Dagger by fetching it from
 * RequestSentNotifier.Companion.getInstance() instead of constructing one.
 */
package com.lanvilor.android.ui.assigninvestor;

import dagger.internal.Factory;

public final class AssignInvestorFactory implements Factory<RequestSentNotifier> {
  @Override
  public RequestSentNotifier get() {
    return newInstance();
  }

  public static AssignInvestorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns the shared notifier, the one the assign-as-investor form notifies.
   */
  public static RequestSentNotifier newInstance() {
    return RequestSentNotifier.Companion.getInstance();
  }

  /**
   * The holder class is initialized on the first create call, so the single factory is built
   * lazily and only once, under the JVM's class-initialization locking.
   */
  private static final class InstanceHolder {
    private static final AssignInvestorFactory INSTANCE = new AssignInvestorFactory();
  }
}
