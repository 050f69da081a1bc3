package com.lanvilor.android.app.di.modules;

import d.c.c_2;

public final class ClientFactory implements c_2<j.x> {
  private final ApiModule module;

  public ClientFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public j.x get() {
    // The module is called on every get(); no instance is kept in this class.
    return provideClient(module);
  }

  public static ClientFactory create(ApiModule module) {
    return new ClientFactory(module);
  }

  public static j.x provideClient(ApiModule instance) {
    j.x client = instance.provideDefaultOkHttpClient();
    // A null result is not allowed; the message passed here states that rule.
    d.c.f_2.a(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
