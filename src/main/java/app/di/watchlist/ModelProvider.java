/*
 * Dagger factory for RefreshTrigger. The factory itself is a lazily held singleton, yet each get
 * call builds a new RefreshTrigger.
 */
package app.di.watchlist;

import dagger.internal.Factory;

public final class ModelProvider implements Factory<RefreshTrigger> {
  /**
   * The holder class is loaded, and the single factory built, only on the first call to instance.
   */
  private static final class InstanceHolder {
    private static final ModelProvider INSTANCE = new ModelProvider();
  }

  public static ModelProvider instance() {
    return InstanceHolder.INSTANCE;
  }

  public static RefreshTrigger newModel() {
    return new RefreshTrigger();
  }

  @Override
  public RefreshTrigger get() {
    return newModel();
  }
}
