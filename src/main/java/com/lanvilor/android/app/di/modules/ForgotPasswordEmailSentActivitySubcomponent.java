/*
 * Declares the Dagger Android injector for ForgotPasswordEmailSentActivity, with a Builder that
 * creates it from a given activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentActivity;
import dagger.android.AndroidInjector;

public interface ForgotPasswordEmailSentActivitySubcomponent
    extends AndroidInjector<ForgotPasswordEmailSentActivity>  {

  public interface Builder extends AndroidInjector.Factory<ForgotPasswordEmailSentActivity> {}
}
