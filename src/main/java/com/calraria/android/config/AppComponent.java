/*
 * Dagger component contract: each inject method takes an object that already exists and fills its
 * injected fields from the graph AppModule supplies. The component is marked @Singleton, so
 * @Singleton bindings are made once per component instance and shared by every target.
 */
package com.calraria.android.config;

import com.calraria.android.CalraRia;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.activity.SplashActivity;
import com.calraria.android.ui.chat.ChatActivity;
import com.calraria.android.ui.chat.ChatListFragment;
import com.calraria.android.ui.main.ContactsListFragment;
import com.calraria.android.ui.registration.RegistrationStep1Fragment;
import com.calraria.android.ui.registration.RegistrationStep2Fragment;
import com.calraria.android.ui.settings.ChangeFontSizeDialog;
import com.calraria.android.utils.BootReceiver;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(CalraRia target);

    /**
     * The overload is chosen by the argument's static type, so a subclass passed as its base type
     * gets only the base class's fields.
     */
    void inject(BaseActivity target);

    void inject(BaseFragment target);

    void inject(SplashActivity target);
    void inject(ChatActivity target);
    void inject(ChatListFragment target);
    void inject(ContactsListFragment target);
    void inject(RegistrationStep1Fragment target);
    void inject(RegistrationStep2Fragment target);

    void inject(ChangeFontSizeDialog target);

    void inject(BootReceiver target);
}
