/*
 * Fills BaseFragment's injected fields. injectMembers runs the Fragment injector, then sets
 * preferences, apiService and realm, calling each provider once per injection. Unlike the activity
 * injector, it sets no contacts holder.
 */
package com.calraria.android.ui;

import android.support.v4.app.Fragment;

import com.calraria.android.config.AppPreferences;
import com.calraria.android.services.TiddleApiService;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<TiddleApiService> apiServiceProvider;
  private final Provider<Realm> realmProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<TiddleApiService> apiServiceProvider,
      Provider<Realm> realmProvider) {
    // Assertions guard against null providers only when they are enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A null target is rejected with a NullPointerException before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Fragment supertype is injected before the three fields here.
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.realm = realmProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<TiddleApiService> apiServiceProvider,
      Provider<Realm> realmProvider) {
    return new BaseFragment_MembersInjector(
        supertypeInjector, preferencesProvider, apiServiceProvider, realmProvider);
  }
}
