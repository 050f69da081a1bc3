/*
 * Injector for PoliciesActivity, created by Dagger through the nested AndroidInjector.Factory with
 * the activity being injected.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.policies.PoliciesActivity;
import dagger.android.AndroidInjector;

public interface PoliciesActivitySubcomponent
    extends AndroidInjector<PoliciesActivity> {
  interface PoliciesActivitySubcomponentBuilder
      extends AndroidInjector.Factory<PoliciesActivity> { }
}
