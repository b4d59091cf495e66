/*
 * Dagger factory that builds TiddleApiService from providers for TiddleApi and AppPreferences.
 * Each get() asks both providers for a value and constructs a new service, and create() is the
 * static way to obtain the factory.
 */
package com.calraria.android.services;

import com.calraria.android.api.TiddleApi;
import com.calraria.android.config.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TiddleApiService_Factory implements Factory<TiddleApiService> {
  private final Provider<TiddleApi> tiddleApiProvider;
  private final Provider<AppPreferences> preferencesProvider;

  public TiddleApiService_Factory(
      Provider<TiddleApi> tiddleApiProvider, Provider<AppPreferences> preferencesProvider) {
    // These null checks only run when Java assertions are enabled.
    assert tiddleApiProvider != null;
    this.tiddleApiProvider = tiddleApiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TiddleApiService get() {
    return new TiddleApiService(tiddleApiProvider.get(), preferencesProvider.get());
  }

  public static Factory<TiddleApiService> create(
      Provider<TiddleApi> tiddleApiProvider, Provider<AppPreferences> preferencesProvider) {
    return new TiddleApiService_Factory(tiddleApiProvider, preferencesProvider);
  }
}
