/*
 * Fills the injected fields of SplashActivity. It runs the BaseActivity injector for the inherited
 * fields, then sets syncManager from its provider. The constructor or create stores both
 * dependencies once, and each injectMembers call reuses them.
 */
package com.calraria.android.ui.activity;

import com.calraria.android.services.SyncManager;
import com.calraria.android.ui.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<SyncManager> syncManagerProvider;

  public SplashActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector, Provider<SyncManager> syncManagerProvider) {
    // These asserts take effect only when assertions are enabled; otherwise a null argument is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null target is rejected before either injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before the subclass field, matching the class hierarchy.
    supertypeInjector.injectMembers(instance);
    instance.syncManager = syncManagerProvider.get();
  }

  public static MembersInjector<SplashActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<SyncManager> syncManagerProvider) {
    return new SplashActivity_MembersInjector(supertypeInjector, syncManagerProvider);
  }
}
