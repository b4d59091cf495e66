/*
 * Supplies app-wide objects to the Dagger graph: the Application as Context, preferences built on
 * it, a Gson builder, a Retrofit API client and a Realm. Every method except the Gson one is
 * @Singleton, so its result is made once per component and then shared. The API client is built
 * from the interceptor and error handler the graph provides, plus a Gson converter made from
 * providesGsonBuilder.
 */
package com.calraria.android.config;

import android.app.Application;
import android.content.Context;

import com.google.gson.GsonBuilder;
import com.calraria.android.api.TiddleApi;
import com.calraria.android.api.TiddleErrorHandler;
import com.calraria.android.api.TiddleRequestInterceptor;
import com.calraria.android.utils.Environment;
import com.calraria.android.utils.Utils;

import dagger.Module;
import dagger.Provides;

import io.realm.Realm;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

@Module
public class AppModule {

    /**
     * The Application passed in at construction backs the Context binding, and so every object
     * built from that Context.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    public AppPreferences provideAppPreferences(Context context) {
        return new AppPreferences(context);
    }

    /**
     * This binding is not scoped, so each injection point that asks for a GsonBuilder causes a new
     * call to Utils.provideGsonBuilder.
     */
    @Provides
    public GsonBuilder providesGsonBuilder() {
        return Utils.provideGsonBuilder();
    }

    @Provides
    @Singleton
    public TiddleApi provideApiService(TiddleRequestInterceptor interceptor,
                                       TiddleErrorHandler errorHandler,
                                       GsonBuilder gsonBuilder) {
        // Every request goes to Environment.API_HOST and passes through the interceptor before it
        // is sent. Failures go to the error handler, logging is off, and bodies are converted with
        // a Gson built from the injected builder.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(Environment.API_HOST)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(interceptor)
                .setErrorHandler(errorHandler)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .build();
        return adapter.create(TiddleApi.class);
    }

    @Provides
    @Singleton
    public Realm provideRealm() {
        // A Realm instance is tied to the thread that opened it, so this one shared instance
        // belongs to whichever thread first resolves it.
        return Realm.getDefaultInstance();
    }
}
