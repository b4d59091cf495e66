/*
 * Supplies AppPreferences by calling AppModule.provideAppPreferences with the Context the context
 * provider yields at that moment. Nothing is cached here, so every get asks both the provider and
 * the module again.
 */
package com.calraria.android.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideAppPreferencesFactory implements Factory<AppPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null argument is
    // stored and fails on the first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    // A null from the module becomes a NullPointerException rather than being handed on.
    AppPreferences provided = module.provideAppPreferences(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppPreferences> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideAppPreferencesFactory(module, contextProvider);
  }
}
