/*
 * Fills a RegistrationStep1Fragment's injected fields: it first runs the injector for BaseFragment
 * members, then sets countryCodeHelper from its provider. create is a factory that returns a new
 * injector wrapping the two dependencies. The constructor checks them only through assert
 * statements, which run only when assertions are enabled, while a null fragment always throws
 * NullPointerException.
 */
package com.calraria.android.ui.registration;

import com.calraria.android.ui.BaseFragment;
import com.calraria.android.utils.CountryCodeHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationStep1Fragment_MembersInjector implements MembersInjector<RegistrationStep1Fragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<CountryCodeHelper> countryCodeHelperProvider;

  public RegistrationStep1Fragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<CountryCodeHelper> countryCodeHelperProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert countryCodeHelperProvider != null;
    this.countryCodeHelperProvider = countryCodeHelperProvider;
  }

  @Override
  public void injectMembers(RegistrationStep1Fragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first, so fields declared in BaseFragment are set before this
    // fragment's own field.
    supertypeInjector.injectMembers(instance);
    instance.countryCodeHelper = countryCodeHelperProvider.get();
  }

  public static MembersInjector<RegistrationStep1Fragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<CountryCodeHelper> countryCodeHelperProvider) {  
      return new RegistrationStep1Fragment_MembersInjector(supertypeInjector, countryCodeHelperProvider);
  }
}
