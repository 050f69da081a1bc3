/*
 * Declares the Dagger Android injector for PushMessagingService; its Builder makes one from a
 * service instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.push.PushMessagingService;
import dagger.android.AndroidInjector;

public interface PushMessagingServiceSubcomponent
    extends AndroidInjector<PushMessagingService>  {

  public interface Builder extends AndroidInjector.Factory<PushMessagingService> {}
}
