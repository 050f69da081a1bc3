/*
 * Declares the AndroidInjector for ChangeUserDataActivity; its nested Builder extends
 * AndroidInjector.Factory for that activity.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity;

import dagger.android.AndroidInjector;

public interface ChangeUserDataModule extends AndroidInjector<ChangeUserDataActivity> {
	interface Builder extends AndroidInjector.Factory<ChangeUserDataActivity> {
	}
}
