/*
 * Supplies AssignShareholderRequestNotifier to Dagger. Both get and newInstance construct a new
 * notifier on every call, while create always returns the one factory held in InstanceHolder.
 */
package com.lanvilor.android.ui.assignshareholder;

import dagger.internal.Factory;

public final class AssignShareholderFactory implements Factory<AssignShareholderRequestNotifier> {
  @Override
  public AssignShareholderRequestNotifier get() {
    return newInstance();
  }

  public static AssignShareholderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AssignShareholderRequestNotifier newInstance() {
    return new AssignShareholderRequestNotifier();
  }

  private static final class InstanceHolder {
    private static final AssignShareholderFactory INSTANCE = new AssignShareholderFactory();
  }
}
