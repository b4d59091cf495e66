/*
 * Fills BootReceiver's injected field for Dagger. injectMembers first runs the supertype injector
 * and then sets syncManager from its provider, so whether the instance is fresh or shared depends
 * on that provider's scope.
 */
package com.calraria.android.utils;

import android.content.BroadcastReceiver;

import com.calraria.android.services.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final MembersInjector<BroadcastReceiver> supertypeInjector;
  private final Provider<SyncManager> syncManagerProvider;

  public BootReceiver_MembersInjector(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<SyncManager> syncManagerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, on first use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // A null receiver is rejected before any injection takes place, so a failure never leaves a
    // half-injected instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.syncManager = syncManagerProvider.get();
  }

  public static MembersInjector<BootReceiver> create(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<SyncManager> syncManagerProvider) {
    return new BootReceiver_MembersInjector(supertypeInjector, syncManagerProvider);
  }
}
