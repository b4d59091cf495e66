/*
 * Concrete AppComponent that wires the whole object graph. initialize builds every Provider and
 * MembersInjector once, in dependency order, and each inject method hands its target to the
 * matching injector. A binding wrapped in ScopedProvider creates its object on the first get() and
 * returns that same object afterwards, which is how @Singleton holds per component. The
 * GsonBuilder binding is left unwrapped and is rebuilt on every request. Subclass injectors are
 * chained to their base class's injector, so base fields are filled as well. Instances come only
 * from Builder, which requires an AppModule.
 */
package com.calraria.android.config;

import android.app.Application;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.GsonBuilder;
import com.calraria.android.CalraRia;
import com.calraria.android.CalraRia_MembersInjector;
import com.calraria.android.api.TiddleApi;
import com.calraria.android.api.TiddleErrorHandler;
import com.calraria.android.api.TiddleErrorHandler_Factory;
import com.calraria.android.api.TiddleRequestInterceptor;
import com.calraria.android.api.TiddleRequestInterceptor_Factory;
import com.calraria.android.services.MessagesService;
import com.calraria.android.services.MessagesService_Factory;
import com.calraria.android.services.MessagesService_MembersInjector;
import com.calraria.android.services.SyncManager;
import com.calraria.android.services.SyncManager_Factory;
import com.calraria.android.services.TiddleApiService;
import com.calraria.android.services.TiddleApiService_Factory;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.BaseActivity_MembersInjector;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.BaseFragment_MembersInjector;
import com.calraria.android.ui.activity.SplashActivity;
import com.calraria.android.ui.activity.SplashActivity_MembersInjector;
import com.calraria.android.ui.chat.ChatActivity;
import com.calraria.android.ui.chat.ChatActivity_MembersInjector;
import com.calraria.android.ui.chat.ChatListFragment;
import com.calraria.android.ui.chat.ChatListFragment_MembersInjector;
import com.calraria.android.ui.main.ContactsListFragment;
import com.calraria.android.ui.main.ContactsListFragment_MembersInjector;
import com.calraria.android.ui.registration.RegistrationStep1Fragment;
import com.calraria.android.ui.registration.RegistrationStep1Fragment_MembersInjector;
import com.calraria.android.ui.registration.RegistrationStep2Fragment;
import com.calraria.android.ui.registration.RegistrationStep2Fragment_MembersInjector;
import com.calraria.android.ui.settings.ChangeFontSizeDialog;
import com.calraria.android.ui.settings.ChangeFontSizeDialog_MembersInjector;
import com.calraria.android.utils.BootReceiver;
import com.calraria.android.utils.BootReceiver_MembersInjector;
import com.calraria.android.utils.CountryCodeHelper;
import com.calraria.android.utils.CountryCodeHelper_Factory;
import com.calraria.android.utils.TiddleContactsHolder;
import com.calraria.android.utils.TiddleContactsHolder_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import io.realm.Realm;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * These fields are assigned once in initialize and never change. Their declaration order has no
   * effect; only the order of assignment in initialize matters.
   */
  private Provider<Context> provideContextProvider;
  private Provider<AppPreferences> provideAppPreferencesProvider;
  private Provider<TiddleApi> provideApiServiceProvider;
  private Provider<GsonBuilder> providesGsonBuilderProvider;
  private Provider<TiddleApiService> tiddleApiServiceProvider;
  private Provider<Realm> provideRealmProvider;
  private Provider<TiddleRequestInterceptor> tiddleRequestInterceptorProvider;
  private Provider<TiddleErrorHandler> tiddleErrorHandlerProvider;
  private Provider<TiddleContactsHolder> tiddleContactsHolderProvider;
  private Provider<SyncManager> syncManagerProvider;
  private MembersInjector<MessagesService> messagesServiceMembersInjector;
  private Provider<MessagesService> messagesServiceProvider;
  private MembersInjector<CalraRia> calraRiaMembersInjector;
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<ChatListFragment> chatListFragmentMembersInjector;
  private MembersInjector<RegistrationStep1Fragment> registrationStep1FragmentMembersInjector;
  private MembersInjector<ContactsListFragment> contactsListFragmentMembersInjector;
  private MembersInjector<ChatActivity> chatActivityMembersInjector;
  private MembersInjector<RegistrationStep2Fragment> registrationStep2FragmentMembersInjector;
  private MembersInjector<ChangeFontSizeDialog> changeFontSizeDialogMembersInjector;
  private MembersInjector<BootReceiver> bootReceiverMembersInjector;
  private Provider<CountryCodeHelper> countryCodeHelperProvider;

  /**
   * The constructor is private, so the only path in is Builder.build, which has already checked
   * that appModule is set.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here because each create call captures the current value of the provider fields
   * it is given. A provider must be assigned before any line that uses it. For example, swapping
   * the Context line and the CountryCodeHelper line would hand CountryCodeHelper a null Context
   * provider.
   */
  private void initialize(final Builder builder) {  
    // The Context binding is the root of the graph. Preferences, the contacts holder, the sync
    // manager and the messages service all read it through this one cached provider.
    this.provideContextProvider = ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));
    this.countryCodeHelperProvider = ScopedProvider.create(CountryCodeHelper_Factory.create(provideContextProvider));
    this.provideAppPreferencesProvider = ScopedProvider.create(AppModule_ProvideAppPreferencesFactory.create(builder.appModule, provideContextProvider));
    this.tiddleContactsHolderProvider = ScopedProvider.create(TiddleContactsHolder_Factory.create(provideContextProvider, countryCodeHelperProvider, provideAppPreferencesProvider));
    // This provider is not wrapped in ScopedProvider, so each consumer, such as MessagesService
    // and the API client, gets the result of a separate provider call.
    this.providesGsonBuilderProvider = AppModule_ProvidesGsonBuilderFactory.create(builder.appModule);
    // MessagesService gets field injection on top of constructor injection: its factory receives
    // this injector and applies it to the object it creates.
    this.messagesServiceMembersInjector = MessagesService_MembersInjector.create(tiddleContactsHolderProvider, providesGsonBuilderProvider);
    this.tiddleRequestInterceptorProvider = ScopedProvider.create(TiddleRequestInterceptor_Factory.create(provideAppPreferencesProvider));
    this.tiddleErrorHandlerProvider = ScopedProvider.create(TiddleErrorHandler_Factory.create());
    // The API client depends on the interceptor, which itself reads AppPreferences, so both must
    // already be assigned. ScopedProvider makes provideApiService run only once.
    this.provideApiServiceProvider = ScopedProvider.create(AppModule_ProvideApiServiceFactory.create(builder.appModule, tiddleRequestInterceptorProvider, tiddleErrorHandlerProvider, providesGsonBuilderProvider));
    this.provideRealmProvider = ScopedProvider.create(AppModule_ProvideRealmFactory.create(builder.appModule));
    this.syncManagerProvider = ScopedProvider.create(SyncManager_Factory.create(provideApiServiceProvider, provideAppPreferencesProvider, provideRealmProvider, provideContextProvider));
    this.messagesServiceProvider = ScopedProvider.create(MessagesService_Factory.create(messagesServiceMembersInjector, provideContextProvider, provideApiServiceProvider, provideAppPreferencesProvider, provideRealmProvider, syncManagerProvider));
    // noOp stands in for a supertype with no injectable fields, so injecting CalraRia fills only
    // its own messages service and contacts holder.
    this.calraRiaMembersInjector = CalraRia_MembersInjector.create(MembersInjectors.<Application>noOp(), messagesServiceProvider, tiddleContactsHolderProvider);
    this.tiddleApiServiceProvider = ScopedProvider.create(TiddleApiService_Factory.create(provideApiServiceProvider, provideAppPreferencesProvider));
    // BaseActivity receives preferences, the API service wrapper, Realm and the contacts holder.
    // SplashActivity and ChatActivity take this injector as their supertype step, so those fields
    // are filled for them too.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(MembersInjectors.<AppCompatActivity>noOp(), provideAppPreferencesProvider, tiddleApiServiceProvider, provideRealmProvider, tiddleContactsHolderProvider);
    this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(baseActivityMembersInjector, syncManagerProvider);
    // The fragment base gets the same services as BaseActivity, except the contacts holder.
    this.baseFragmentMembersInjector = BaseFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(), provideAppPreferencesProvider, tiddleApiServiceProvider, provideRealmProvider);
    this.chatListFragmentMembersInjector = ChatListFragment_MembersInjector.create(baseFragmentMembersInjector, tiddleContactsHolderProvider, messagesServiceProvider);
    this.registrationStep1FragmentMembersInjector = RegistrationStep1Fragment_MembersInjector.create(baseFragmentMembersInjector, countryCodeHelperProvider);
    this.contactsListFragmentMembersInjector = ContactsListFragment_MembersInjector.create(baseFragmentMembersInjector, tiddleContactsHolderProvider);
    this.chatActivityMembersInjector = ChatActivity_MembersInjector.create(baseActivityMembersInjector, tiddleContactsHolderProvider, messagesServiceProvider);
    this.registrationStep2FragmentMembersInjector = RegistrationStep2Fragment_MembersInjector.create(baseFragmentMembersInjector, syncManagerProvider);
    // ChangeFontSizeDialog is chained to a no-op DialogFragment injector rather than the
    // BaseFragment one, so it receives only AppPreferences.
    this.changeFontSizeDialogMembersInjector = ChangeFontSizeDialog_MembersInjector.create(MembersInjectors.<DialogFragment>noOp(), provideAppPreferencesProvider);
    // BootReceiver gets only the SyncManager singleton, the same instance that SplashActivity and
    // RegistrationStep2Fragment receive.
    this.bootReceiverMembersInjector = BootReceiver_MembersInjector.create(MembersInjectors.<BroadcastReceiver>noOp(), syncManagerProvider);
  }

  @Override
  public void inject(CalraRia target) {
    // Each inject method is a single delegation. Any object handed in has its injected fields
    // overwritten with the shared instances.
    calraRiaMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseActivity target) {
    baseActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseFragment target) {
    baseFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ChatListFragment target) {
    chatListFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(RegistrationStep1Fragment target) {
    registrationStep1FragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactsListFragment target) {
    contactsListFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ChatActivity target) {
    chatActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(RegistrationStep2Fragment target) {
    registrationStep2FragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ChangeFontSizeDialog target) {
    changeFontSizeDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BootReceiver target) {
    bootReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(SplashActivity target) {
    splashActivityMembersInjector.injectMembers(target);
  }

  /**
   * Collects the single required module before the component can be built.
   */
  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      // The check runs at build time, so a missing module fails here rather than as a null inside
      // initialize.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // A null module is rejected at once, separately from the unset case that build handles.
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
