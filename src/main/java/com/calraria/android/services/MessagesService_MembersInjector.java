/*
 * Fills MessagesService's gsonBuilder and contactsHolder fields from their providers once the
 * object exists; MessagesService_Factory calls injectMembers right after the constructor.
 */
package com.calraria.android.services;

import com.google.gson.GsonBuilder;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagesService_MembersInjector implements MembersInjector<MessagesService> {
  private final Provider<TiddleContactsHolder> contactsHolderProvider;
  private final Provider<GsonBuilder> gsonBuilderProvider;

  public MessagesService_MembersInjector(Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<GsonBuilder> gsonBuilderProvider) {
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
    assert gsonBuilderProvider != null;
    this.gsonBuilderProvider = gsonBuilderProvider;
  }

  @Override
  public void injectMembers(MessagesService instance) {
    // A null instance is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are asked again on every injection, so two services receive the same objects
    // only if the providers return shared ones.
    instance.gsonBuilder = gsonBuilderProvider.get();
    instance.contactsHolder = contactsHolderProvider.get();
  }

  public static MembersInjector<MessagesService> create(
      Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<GsonBuilder> gsonBuilderProvider) {
    return new MessagesService_MembersInjector(contactsHolderProvider, gsonBuilderProvider);
  }
}
