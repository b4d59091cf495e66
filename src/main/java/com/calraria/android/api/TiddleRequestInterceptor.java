package com.calraria.android.api;

import android.text.TextUtils;

import com.calraria.android.config.AppPreferences;
import com.urbanairship.UAirship;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;

/**
 * Interceptor for Retrofit library
 */
@Singleton
public class TiddleRequestInterceptor implements RequestInterceptor {
    private final AppPreferences preferences;

    @Inject
    public TiddleRequestInterceptor(AppPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Runs for every request, so the token and channel id are read fresh each time rather than
     * cached.
     */
    @Override
    public void intercept(RequestFacade request) {
        String authToken = preferences.getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            request.addHeader(TiddleApi.AUTH_TOKEN_HEADER, authToken);
        }
        request.addHeader("Device-Type", "android");

        // Relies on Airship having taken off in CalraRia.onCreate; the header is skipped while
        // the channel id is empty.
        final String channelId = UAirship.shared().getPushManager().getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            request.addHeader("Channel-Id", channelId);
        }
    }
}
