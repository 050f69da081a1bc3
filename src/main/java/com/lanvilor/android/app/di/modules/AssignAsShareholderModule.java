package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.assignshareholder.AssignAsShareholderActivity;

import dagger.android.b_2;

/**
 * Both this interface and its Builder take AssignAsShareholderActivity as type argument.
 */
public interface AssignAsShareholderModule extends b_2<AssignAsShareholderActivity> {
	interface Builder extends b_2.b_3<AssignAsShareholderActivity> {
	}
}
