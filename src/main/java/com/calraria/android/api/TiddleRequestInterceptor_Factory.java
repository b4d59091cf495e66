/*
 * Dagger factory that builds a new TiddleRequestInterceptor from the AppPreferences provider on
 * each get call; create wraps a given provider in a new factory.
 */
package com.calraria.android.api;

import com.calraria.android.config.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TiddleRequestInterceptor_Factory implements Factory<TiddleRequestInterceptor> {
  private final Provider<AppPreferences> preferencesProvider;

  public TiddleRequestInterceptor_Factory(Provider<AppPreferences> preferencesProvider) {
    // This assertion runs only when assertions are enabled; otherwise a null provider fails at the
    // first get.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TiddleRequestInterceptor get() {
    return new TiddleRequestInterceptor(preferencesProvider.get());
  }

  public static Factory<TiddleRequestInterceptor> create(
      Provider<AppPreferences> preferencesProvider) {
    return new TiddleRequestInterceptor_Factory(preferencesProvider);
  }
}
