/*
 * Supplies a Realm from AppModule.provideRealm on every get call without caching it, and turns a
 * null result into a NullPointerException; create only wraps the constructor.
 */
package com.calraria.android.config;

import dagger.internal.Factory;

import io.realm.Realm;

public final class AppModule_ProvideRealmFactory implements Factory<Realm> {
  private final AppModule module;

  public AppModule_ProvideRealmFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Realm get() {
    Realm provided = module.provideRealm();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Realm> create(AppModule module) {
    return new AppModule_ProvideRealmFactory(module);
  }
}
