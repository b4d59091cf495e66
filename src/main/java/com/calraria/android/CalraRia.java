/*
 * Application subclass that, when the process starts, sets up Crashlytics crash reporting, the
 * default Realm configuration and Urban Airship push, then builds the Dagger component and injects
 * its own fields. It keeps itself in a static field, so appContext(), app() and appComponent() can
 * reach it anywhere once onCreate has run. After injection it registers as an AppVisibilityState
 * listener, so each return to the foreground invalidates the contacts holder.
 */
package com.calraria.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.calraria.android.config.AppComponent;
import com.calraria.android.config.AppModule;
import com.calraria.android.config.DaggerAppComponent;
import com.calraria.android.services.MessagesService;
import com.calraria.android.utils.AppVisibilityState;
import com.calraria.android.utils.TiddleContactsHolder;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Inject;

public class CalraRia extends Application implements AppVisibilityState.Listener {
    /**
     * Set in onCreate and never cleared; the static accessors return null before then.
     */
    private static CalraRia sCalraRia;

    private AppComponent appComponent;

    @Inject
    protected TiddleContactsHolder contactsHolder;

    @Inject
    protected MessagesService messagesService;

    public MessagesService getMessagesService() {
        return messagesService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned before the init steps and the component build, so appContext() and app()
        // already return this instance while they run.
        sCalraRia = this;
        initRealm();
        initUrbanAirShip();

        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // Fills contactsHolder and messagesService; onBecameForeground reads contactsHolder, so
        // the listener is registered only after this.
        appComponent.inject(this);

        AppVisibilityState.init(this);
        AppVisibilityState.get().addListener(this);
    }

    private void initRealm() {
        // Every later Realm.getDefaultInstance() call opens this file, tiddle_db.realm, at schema
        // version 1.
        RealmConfiguration config = new RealmConfiguration.Builder(this)
                .name("tiddle_db.realm")
                .schemaVersion(1)
                .build();
        Realm.setDefaultConfiguration(config);
    }

    public static Context appContext() {
        return sCalraRia;
    }

    public static CalraRia app() {
        return sCalraRia;
    }

    public static AppComponent appComponent() {
        // Throws if called before onCreate or if the application class is not CalraRia.
        return ((CalraRia) appContext().getApplicationContext()).appComponent;
    }

    private void initUrbanAirShip() {
        // Fall back to built-in credentials when the config file provides no valid ones
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
        if (!options.isValid()) {
            options.gcmSender = "YOUR_GCM_SENDER_ID";
            options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
            options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
            options.productionAppKey = "YOUR_PRODUCTION_APP_KEY";
            options.productionAppSecret = "YOUR_PRODUCTION_APP_SECRET";
            options.developmentLogLevel = Log.VERBOSE;
            options.productionLogLevel = Log.ERROR;
            options.inProduction = true;
        }
        // Take off
        UAirship.takeOff(this,options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
            }
        });

    }

    @Override
    public void onBecameForeground() {
        contactsHolder.invalidate();
    }

    @Override
    public void onBecameBackground() {

    }
}
