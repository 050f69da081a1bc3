/*
 * Declares the Dagger Android injector for SectionAllEmployeesFragment, with Builder as the
 * AndroidInjector.Factory that creates that injector.
 */
package com.lanvilor.android.app.di.modules;

import app.company.employee.list.SectionAllEmployeesFragment;

import dagger.android.AndroidInjector;

public interface SectionAllEmployeesFragmentSubcomponent extends AndroidInjector<SectionAllEmployeesFragment> {
  interface Builder extends AndroidInjector.Factory<SectionAllEmployeesFragment> { }
}
