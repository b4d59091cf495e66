/*
 * Dagger factory that builds a TiddleContactsHolder by pulling the context, country-code helper
 * and preferences from their providers on each get call, so every call yields a new instance.
 * create is the static entry point that wraps the three providers.
 */
package com.calraria.android.utils;

import android.content.Context;

import com.calraria.android.config.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TiddleContactsHolder_Factory implements Factory<TiddleContactsHolder> {
  private final Provider<Context> contextProvider;
  private final Provider<CountryCodeHelper> countryCodeHelperProvider;
  private final Provider<AppPreferences> preferencesProvider;

  public TiddleContactsHolder_Factory(
      Provider<Context> contextProvider,
      Provider<CountryCodeHelper> countryCodeHelperProvider,
      Provider<AppPreferences> preferencesProvider) {
    // These null checks run only when the JVM has assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert countryCodeHelperProvider != null;
    this.countryCodeHelperProvider = countryCodeHelperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TiddleContactsHolder get() {
    // Providers are read here, not in the constructor, so dependencies are resolved on each call.
    return new TiddleContactsHolder(
        contextProvider.get(), countryCodeHelperProvider.get(), preferencesProvider.get());
  }

  public static Factory<TiddleContactsHolder> create(
      Provider<Context> contextProvider,
      Provider<CountryCodeHelper> countryCodeHelperProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new TiddleContactsHolder_Factory(
        contextProvider, countryCodeHelperProvider, preferencesProvider);
  }
}
