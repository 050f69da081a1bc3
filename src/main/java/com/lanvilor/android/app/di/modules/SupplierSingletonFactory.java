/*
 * Supplies a Groupie GroupAdapter of GroupieViewHolder items from EventBusModule.provideEventBus,
 * which takes no inputs, so create() returns one shared factory. get() repeats the module call on
 * every invocation and rejects a null result with a NullPointerException.
 */
package com.lanvilor.android.app.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SupplierSingletonFactory implements Factory<com.xwray.groupie.GroupAdapter<com.xwray.groupie.GroupieViewHolder>> {
  public SupplierSingletonFactory() {
  }

  @Override
  public com.xwray.groupie.GroupAdapter<com.xwray.groupie.GroupieViewHolder> get() {
    return provideSupplier();
  }

  public static SupplierSingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static com.xwray.groupie.GroupAdapter<com.xwray.groupie.GroupieViewHolder> provideSupplier() {
    return Preconditions.checkNotNull(EventBusModule.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * INSTANCE is created when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final SupplierSingletonFactory INSTANCE = new SupplierSingletonFactory();
  }
}
