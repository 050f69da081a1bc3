package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity;

import dagger.android.b_2;

/**
 * Both this interface and its Builder take ChangeUserDataActivity as type argument.
 */
public interface ChangeUserDataModule extends b_2<ChangeUserDataActivity> {
	interface Builder extends b_2.b_3<ChangeUserDataActivity> {
	}
}
