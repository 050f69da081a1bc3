/*
 * Declares the AndroidInjector for ActivateRequestActivity, whose nested Builder extends
 * AndroidInjector.Factory for that same activity.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity;

import dagger.android.AndroidInjector;

public interface ActivateRequestActivityModule extends AndroidInjector<ActivateRequestActivity> {
	interface Builder extends AndroidInjector.Factory<ActivateRequestActivity> {
	}
}
