/*
 * Builds a SyncManager by passing the current value of each of the four providers to its
 * constructor. Every get makes a new object, so any single shared instance has to come from
 * whatever wraps this factory.
 */
package com.calraria.android.services;

import android.content.Context;

import com.calraria.android.api.TiddleApi;
import com.calraria.android.config.AppPreferences;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class SyncManager_Factory implements Factory<SyncManager> {
  private final Provider<TiddleApi> apiProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<Realm> realmProvider;
  private final Provider<Context> contextProvider;

  public SyncManager_Factory(Provider<TiddleApi> apiProvider,
      Provider<AppPreferences> preferencesProvider, Provider<Realm> realmProvider,
      Provider<Context> contextProvider) {
    // The asserts check only when assertions are enabled; otherwise a null provider fails on the
    // first get.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncManager get() {
    // The argument order must match the SyncManager constructor: api, preferences, realm, context.
    return new SyncManager(apiProvider.get(), preferencesProvider.get(), realmProvider.get(),
        contextProvider.get());
  }

  public static Factory<SyncManager> create(Provider<TiddleApi> apiProvider,
      Provider<AppPreferences> preferencesProvider, Provider<Realm> realmProvider,
      Provider<Context> contextProvider) {
    return new SyncManager_Factory(apiProvider, preferencesProvider, realmProvider, contextProvider);
  }
}
