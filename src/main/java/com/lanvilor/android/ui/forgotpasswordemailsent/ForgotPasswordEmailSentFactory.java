/*
 * Supplies ForgotPasswordEmailSentViewModel instances, which take no dependencies, so the factory
 * holds no state and get simply delegates to newInstance.
 */
package com.lanvilor.android.ui.forgotpasswordemailsent;

import dagger.internal.Factory;

public final class ForgotPasswordEmailSentFactory implements Factory<ForgotPasswordEmailSentViewModel> {
  @Override
  public ForgotPasswordEmailSentViewModel get() {
    return newInstance();
  }

  public static ForgotPasswordEmailSentFactory getInstance() {
    return ForgotPasswordEmailSentFactory.SingletonHolder.INSTANCE;
  }

  public static ForgotPasswordEmailSentViewModel newInstance() {
    return new ForgotPasswordEmailSentViewModel();
  }

  /**
   * The nested holder class is initialized only on the first getInstance call, and only then is
   * INSTANCE created; class initialization runs once even with concurrent callers.
   */
  private static final class SingletonHolder {
    private static final ForgotPasswordEmailSentFactory INSTANCE = new ForgotPasswordEmailSentFactory();
  }
}
