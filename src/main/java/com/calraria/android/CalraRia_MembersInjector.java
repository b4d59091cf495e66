/*
 * Dagger members injector for CalraRia. It holds one provider per injected field plus the injector
 * for the Application supertype, and fills the fields when the component calls injectMembers;
 * create is the factory the component uses to build it.
 */
package com.calraria.android;

import android.app.Application;

import com.calraria.android.services.MessagesService;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets CalraRia's injected fields, running the Application injector first.
 */
public final class CalraRia_MembersInjector implements MembersInjector<CalraRia> {
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<MessagesService> messagesServiceProvider;
  private final Provider<TiddleContactsHolder> contactsHolderProvider;

  public CalraRia_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<MessagesService> messagesServiceProvider,
      Provider<TiddleContactsHolder> contactsHolderProvider) {
    // These assertions run only when assertions are enabled; otherwise a null provider fails later
    // with a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messagesServiceProvider != null;
    this.messagesServiceProvider = messagesServiceProvider;
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
  }

  @Override
  public void injectMembers(CalraRia instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The providers are asked on every call, so whether the same MessagesService instance is
    // shared depends on the provider's scope.
    instance.messagesService = messagesServiceProvider.get();
    instance.contactsHolder = contactsHolderProvider.get();
  }

  public static MembersInjector<CalraRia> create(
      MembersInjector<Application> supertypeInjector,
      Provider<MessagesService> messagesServiceProvider,
      Provider<TiddleContactsHolder> contactsHolderProvider) {
    return new CalraRia_MembersInjector(
        supertypeInjector, messagesServiceProvider, contactsHolderProvider);
  }
}
