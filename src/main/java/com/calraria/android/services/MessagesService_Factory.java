/*
 * Builds a MessagesService in two steps. The constructor takes the context, TiddleApi,
 * AppPreferences, Realm and SyncManager from their providers, and the members injector then fills
 * the remaining injected fields. Each get call asks every provider afresh and returns a new
 * instance; whether the dependencies are shared depends on the providers.
 */
package com.calraria.android.services;

import android.content.Context;

import com.calraria.android.api.TiddleApi;
import com.calraria.android.config.AppPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class MessagesService_Factory implements Factory<MessagesService> {
  private final MembersInjector<MessagesService> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TiddleApi> tiddleApiProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<Realm> realmProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public MessagesService_Factory(MembersInjector<MessagesService> membersInjector,
      Provider<Context> contextProvider, Provider<TiddleApi> tiddleApiProvider,
      Provider<AppPreferences> preferencesProvider, Provider<Realm> realmProvider,
      Provider<SyncManager> syncManagerProvider) {
    // These asserts run only with Java assertions enabled; without them a null provider is stored
    // and fails later, on get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert tiddleApiProvider != null;
    this.tiddleApiProvider = tiddleApiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public MessagesService get() {
    MessagesService instance = new MessagesService(contextProvider.get(), tiddleApiProvider.get(),
        preferencesProvider.get(), realmProvider.get(), syncManagerProvider.get());
    // Field injection comes after construction, so the constructor cannot yet use the gsonBuilder
    // or contactsHolder fields that the injector sets.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MessagesService> create(MembersInjector<MessagesService> membersInjector,
      Provider<Context> contextProvider, Provider<TiddleApi> tiddleApiProvider,
      Provider<AppPreferences> preferencesProvider, Provider<Realm> realmProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new MessagesService_Factory(membersInjector, contextProvider, tiddleApiProvider,
        preferencesProvider, realmProvider, syncManagerProvider);
  }
}
