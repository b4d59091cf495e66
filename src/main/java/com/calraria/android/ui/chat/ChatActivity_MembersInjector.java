/*
 * Injects ChatActivity's fields. It first delegates to the BaseActivity injector for inherited
 * members. Then it sets contactsHolder and messagesService, each from its own provider. The
 * constructor or create stores the three dependencies once, and every injectMembers call reuses
 * them.
 */
package com.calraria.android.ui.chat;

import com.calraria.android.services.MessagesService;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  /**
   * Handles the fields declared on BaseActivity so that this class only sets ChatActivity's own.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<TiddleContactsHolder> contactsHolderProvider;
  private final Provider<MessagesService> messagesServiceProvider;

  public ChatActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<MessagesService> messagesServiceProvider) {
    // Checked only when assertions are enabled. Without them, a null provider is stored and fails
    // later, at injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
    assert messagesServiceProvider != null;
    this.messagesServiceProvider = messagesServiceProvider;
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first so inherited members exist before the subclass fields are set.
    supertypeInjector.injectMembers(instance);
    // get is called on each injection, so whether the activity shares an instance depends on how
    // the provider was built.
    instance.contactsHolder = contactsHolderProvider.get();
    instance.messagesService = messagesServiceProvider.get();
  }

  /**
   * Static factory that passes its arguments straight to the constructor.
   */
  public static MembersInjector<ChatActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<MessagesService> messagesServiceProvider) {
    return new ChatActivity_MembersInjector(
        supertypeInjector, contactsHolderProvider, messagesServiceProvider);
  }
}
