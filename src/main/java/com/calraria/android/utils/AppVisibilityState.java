/*
 * Tracks whether any of the app's activities is started and notifies listeners when the app enters
 * the foreground or the background. init creates the single instance and registers it for activity
 * lifecycle callbacks, so get returns null until init has run. Only onActivityStarted and
 * onActivityStopped do any work, by changing one shared counter.
 */
package com.calraria.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground by counting its started activities: the first start
 * brings it to the foreground, the last stop sends it to the background.
 */
public class AppVisibilityState implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static AppVisibilityState instance;

    /**
     * Copy-on-write lets a listener be added while a notification loop iterates, without a
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Number of activities between onStart and onStop; lifecycle callbacks arrive on the main
     * thread.
     */
    private int startedActivities;

    /**
     * Makes the state of the given application, the one {@link #get()} returns from now on.
     */
    public static AppVisibilityState init(Application application) {
        // A second init replaces the instance get returns, and the earlier instance keeps its
        // listeners and its registration.
        instance = new AppVisibilityState();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static AppVisibilityState get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * True while no activity is started, including before the first one.
     */
    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the change from 0 to 1 notifies. When activity A opens B, B starts before A stops,
        // so the count goes 1, 2, 1 and no event is sent.
        if (++startedActivities == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only reaching 0 notifies; this happens when the last started activity stops.
        if (--startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
