/*
 * Declares the AndroidInjector for AssignAsShareholderActivity; its nested Builder extends
 * AndroidInjector.Factory for the same activity type.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.assignshareholder.AssignAsShareholderActivity;

import dagger.android.AndroidInjector;

public interface AssignAsShareholderModule extends AndroidInjector<AssignAsShareholderActivity> {
	interface Builder extends AndroidInjector.Factory<AssignAsShareholderActivity> {
	}
}
