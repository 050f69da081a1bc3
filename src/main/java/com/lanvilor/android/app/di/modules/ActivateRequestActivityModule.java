package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity;

import dagger.android.b_2;

/**
 * Both this interface and its Builder take ActivateRequestActivity as type argument.
 */
public interface ActivateRequestActivityModule extends b_2<ActivateRequestActivity> {
	interface Builder extends b_2.b_3<ActivateRequestActivity> {
	}
}
