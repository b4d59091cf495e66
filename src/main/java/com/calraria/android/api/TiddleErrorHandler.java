/*
 * Retrofit error handler that returns each RetrofitError unchanged, so callers see the original
 * network, conversion or HTTP error.
 */
package com.calraria.android.api;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * ErrorHandler for Retrofit library
 */
@Singleton
public class TiddleErrorHandler implements ErrorHandler {

    @Inject
    public TiddleErrorHandler() {
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        return cause;
    }
}
