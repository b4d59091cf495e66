/*
 * Dagger factory for CountryCodeHelper. Every get() builds a new helper from the context provider,
 * so any singleton behaviour must come from whatever wraps this factory.
 */
package com.calraria.android.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountryCodeHelper_Factory implements Factory<CountryCodeHelper> {
  private final Provider<Context> contextProvider;

  public CountryCodeHelper_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CountryCodeHelper get() {
    return new CountryCodeHelper(contextProvider.get());
  }

  public static Factory<CountryCodeHelper> create(Provider<Context> contextProvider) {
    return new CountryCodeHelper_Factory(contextProvider);
  }
}
