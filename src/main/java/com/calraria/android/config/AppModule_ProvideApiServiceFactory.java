/*
 * Dagger factory that turns AppModule.provideApiService into a Provider of TiddleApi. Each get()
 * takes the interceptor, error handler and GsonBuilder from their providers and asks the module
 * for a new client. A caller that wants one shared client must therefore wrap this factory in a
 * caching provider, as DaggerAppComponent does with ScopedProvider. The static create method is
 * the entry point the component uses.
 */
package com.calraria.android.config;

import com.google.gson.GsonBuilder;
import com.calraria.android.api.TiddleApi;
import com.calraria.android.api.TiddleErrorHandler;
import com.calraria.android.api.TiddleRequestInterceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideApiServiceFactory implements Factory<TiddleApi> {
  private final AppModule module;
  private final Provider<TiddleRequestInterceptor> interceptorProvider;
  private final Provider<TiddleErrorHandler> errorHandlerProvider;
  private final Provider<GsonBuilder> gsonBuilderProvider;

  public AppModule_ProvideApiServiceFactory(AppModule module,
      Provider<TiddleRequestInterceptor> interceptorProvider,
      Provider<TiddleErrorHandler> errorHandlerProvider,
      Provider<GsonBuilder> gsonBuilderProvider) {
    // These checks run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored here and fails later, at the first get().
    assert module != null;
    this.module = module;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert gsonBuilderProvider != null;
    this.gsonBuilderProvider = gsonBuilderProvider;
  }

  @Override
  public TiddleApi get() {
    // The arguments are resolved again on every call, so scoped inputs are shared while unscoped
    // ones, such as the GsonBuilder, are fetched anew.
    TiddleApi provided = module.provideApiService(interceptorProvider.get(), errorHandlerProvider.get(), gsonBuilderProvider.get());
    // provideApiService is not marked nullable, so a null result is reported here before it can
    // reach an injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TiddleApi> create(AppModule module,
      Provider<TiddleRequestInterceptor> interceptorProvider,
      Provider<TiddleErrorHandler> errorHandlerProvider,
      Provider<GsonBuilder> gsonBuilderProvider) {
    return new AppModule_ProvideApiServiceFactory(module, interceptorProvider, errorHandlerProvider, gsonBuilderProvider);
  }
}
