/*
 * Injects a ContactsListFragment's dependencies: first the BaseFragment members through the
 * supertype injector, then the contactsHolder field from its provider. create builds the injector
 * from those two sources. The constructor's null checks run only when Java assertions are enabled,
 * and injectMembers rejects a null fragment with a NullPointerException.
 */
package com.calraria.android.ui.main;

import com.calraria.android.ui.BaseFragment;
import com.calraria.android.utils.TiddleContactsHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsListFragment_MembersInjector implements MembersInjector<ContactsListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<TiddleContactsHolder> contactsHolderProvider;

  public ContactsListFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactsHolderProvider != null;
    this.contactsHolderProvider = contactsHolderProvider;
  }

  @Override
  public void injectMembers(ContactsListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass field, and the holder is requested from
    // the provider on every injection.
    supertypeInjector.injectMembers(instance);
    instance.contactsHolder = contactsHolderProvider.get();
  }

  public static MembersInjector<ContactsListFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TiddleContactsHolder> contactsHolderProvider) {  
      return new ContactsListFragment_MembersInjector(supertypeInjector, contactsHolderProvider);
  }
}
