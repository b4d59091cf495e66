// Stand-in for Urban Airship's UAirship: take-off with the options and the shared instance holding the push manager.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

import java.util.UUID;

public class UAirship {
    private static UAirship sharedAirship;

    private final Application application;
    private final AirshipConfigOptions options;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
        // The channel id exists from the start, unlike Urban Airship, where getChannelId returns
        // null until the channel is registered.
        this.pushManager = new PushManager(UUID.randomUUID().toString());
    }

    /**
     * Creates the shared instance with a fresh channel id and hands it to the callback.
     */
    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        sharedAirship = new UAirship(application, options);
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    /**
     * Null until takeOff has run.
     */
    public static UAirship shared() {
        // Urban Airship's shared() throws IllegalStateException instead of returning null when
        // takeOff was never called.
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
