/*
 * Declares the Dagger Android injector for ImageActivity, created per activity instance through
 * its Builder.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.image.ImageActivity;
import dagger.android.AndroidInjector;

public interface ImageActivitySubcomponent
    extends AndroidInjector<ImageActivity>  {

  public interface Builder extends AndroidInjector.Factory<ImageActivity> {}
}
