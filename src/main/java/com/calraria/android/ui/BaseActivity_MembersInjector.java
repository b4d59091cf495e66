/*
 * Fills BaseActivity's injected fields. injectMembers first runs the injector for
 * AppCompatActivity, then sets preferences, apiService, realm and contactsHolder, calling each
 * provider once per injection. The fields are assigned directly, so they cannot be private in
 * BaseActivity. create() is the static way to build this injector.
 */
package com.calraria.android.ui;

import android.support.v7.app.AppCompatActivity;

import com.calraria.android.config.AppPreferences;
import com.calraria.android.services.TiddleApiService;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<TiddleApiService> apiServiceProvider;
  private final Provider<Realm> realmProvider;
  private final Provider<TiddleContactsHolder> contactsHolderProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<TiddleApiService> apiServiceProvider,
      Provider<Realm> realmProvider,
      Provider<TiddleContactsHolder> contactsHolderProvider) {
    // These null checks only run when assertions are enabled; otherwise a missing provider fails
    // later, during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      // A null target fails fast with this message instead of at the first field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first, so whatever AppCompatActivity needs injected is done before the
    // subclass fields are set.
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.realm = realmProvider.get();
    instance.contactsHolder = contactsHolderProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<TiddleApiService> apiServiceProvider,
      Provider<Realm> realmProvider,
      Provider<TiddleContactsHolder> contactsHolderProvider) {
    return new BaseActivity_MembersInjector(
        supertypeInjector, preferencesProvider, apiServiceProvider, realmProvider, contactsHolderProvider);
  }
}
