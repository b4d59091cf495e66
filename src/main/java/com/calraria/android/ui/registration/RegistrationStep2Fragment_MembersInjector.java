/*
 * Fills a RegistrationStep2Fragment's injected fields. injectMembers first lets the BaseFragment
 * injector set the inherited members, then sets syncManager from its provider, calling get once
 * per injection. create is the factory that builds the injector.
 */
package com.calraria.android.ui.registration;

import com.calraria.android.services.SyncManager;
import com.calraria.android.ui.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationStep2Fragment_MembersInjector implements MembersInjector<RegistrationStep2Fragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<SyncManager> syncManagerProvider;

  public RegistrationStep2Fragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<SyncManager> syncManagerProvider) {  
    // These asserts check for null only when assertions are enabled at run time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public void injectMembers(RegistrationStep2Fragment instance) {  
    // A null fragment fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected first, before the field declared in this class.
    supertypeInjector.injectMembers(instance);
    instance.syncManager = syncManagerProvider.get();
  }

  public static MembersInjector<RegistrationStep2Fragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<SyncManager> syncManagerProvider) {  
    return new RegistrationStep2Fragment_MembersInjector(supertypeInjector, syncManagerProvider);
  }
}
