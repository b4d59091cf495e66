/*
 * Fills a chat list fragment's injected fields. The base fragment's members go through the
 * supertype injector first, then the contacts holder and messages service are taken from their
 * providers. The static create method builds the injector from those three sources, after which
 * injectMembers is called for each fragment instance.
 */
package com.calraria.android.ui.chat;

import com.calraria.android.services.MessagesService;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatListFragment_MembersInjector implements MembersInjector<ChatListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<TiddleContactsHolder> contactsHolderProvider;
  private final Provider<MessagesService> messagesServiceProvider;

  public ChatListFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<MessagesService> messagesServiceProvider) {
    // These asserts reject null dependencies only when Java assertions are enabled at runtime;
    // otherwise a null is stored without complaint.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
    assert messagesServiceProvider != null;
    this.messagesServiceProvider = messagesServiceProvider;
  }

  @Override
  public void injectMembers(ChatListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are filled before this fragment's own fields. Each get call asks its
    // provider again, so whether a shared or a new object arrives depends on the provider.
    supertypeInjector.injectMembers(instance);
    instance.contactsHolder = contactsHolderProvider.get();
    instance.messagesService = messagesServiceProvider.get();
  }

  public static MembersInjector<ChatListFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider,
      Provider<MessagesService> messagesServiceProvider) {  
      return new ChatListFragment_MembersInjector(supertypeInjector, contactsHolderProvider, messagesServiceProvider);
  }
}
