/*
 * Declares the Dagger Android injector for NewsDetailsFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.news.detail.NewsDetailsFragment;

import dagger.android.AndroidInjector;

public interface NewsDetailsFragmentSubcomponent extends AndroidInjector<NewsDetailsFragment> {
  interface Builder extends AndroidInjector.Factory<NewsDetailsFragment> { }
}
