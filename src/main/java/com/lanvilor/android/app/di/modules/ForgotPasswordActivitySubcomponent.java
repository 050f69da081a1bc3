/*
 * Declares the Dagger Android injector for ForgotPasswordActivity, with a Builder that creates it
 * from an activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity;
import dagger.android.AndroidInjector;

public interface ForgotPasswordActivitySubcomponent
    extends AndroidInjector<ForgotPasswordActivity>  {

  public interface Builder extends AndroidInjector.Factory<ForgotPasswordActivity> {}
}
