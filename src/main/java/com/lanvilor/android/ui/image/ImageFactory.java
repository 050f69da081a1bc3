/*
 * Supplies ImageViewModel instances, which take no dependencies. One shared factory is created
 * lazily through the nested holder class on the first getInstance call, and it returns a new view
 * model from each get.
 */
package com.lanvilor.android.ui.image;

import dagger.internal.Factory;

public final class ImageFactory implements Factory<ImageViewModel> {
  @Override
  public ImageViewModel get() {
    return newInstance();
  }

  public static ImageFactory getInstance() {
    return ImageFactory.SingletonHolder.INSTANCE;
  }

  public static ImageViewModel newInstance() {
    return new ImageViewModel();
  }

  private static final class SingletonHolder {
    private static final ImageFactory INSTANCE = new ImageFactory();
  }
}
