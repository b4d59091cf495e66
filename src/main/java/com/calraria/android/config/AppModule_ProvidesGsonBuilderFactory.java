/*
 * Supplies a GsonBuilder from AppModule.providesGsonBuilder on every get call and turns a null
 * result into a NullPointerException; the module is asserted non-null only when assertions are
 * enabled.
 */
package com.calraria.android.config;

import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

public final class AppModule_ProvidesGsonBuilderFactory implements Factory<GsonBuilder> {
  private final AppModule module;

  public AppModule_ProvidesGsonBuilderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonBuilder get() {
    GsonBuilder provided = module.providesGsonBuilder();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GsonBuilder> create(AppModule module) {
    return new AppModule_ProvidesGsonBuilderFactory(module);
  }
}
