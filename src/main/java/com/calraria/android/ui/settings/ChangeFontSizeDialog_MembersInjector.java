/*
 * Fills the preferences field of a ChangeFontSizeDialog: injectMembers rejects null, runs the
 * injector given for DialogFragment, then asks the provider for a value on each call. The
 * constructor's asserts check its arguments only when assertions are enabled.
 */
package com.calraria.android.ui.settings;

import android.app.DialogFragment;

import com.calraria.android.config.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeFontSizeDialog_MembersInjector implements MembersInjector<ChangeFontSizeDialog> {
  private final MembersInjector<DialogFragment> supertypeInjector;
  private final Provider<AppPreferences> preferencesProvider;

  public ChangeFontSizeDialog_MembersInjector(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AppPreferences> preferencesProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(ChangeFontSizeDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are injected before this class's own field is set.
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<ChangeFontSizeDialog> create(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AppPreferences> preferencesProvider) {
    return new ChangeFontSizeDialog_MembersInjector(supertypeInjector, preferencesProvider);
  }
}
