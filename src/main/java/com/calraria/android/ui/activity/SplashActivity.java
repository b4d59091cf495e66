/*
 * Shows the splash layout and, if preferences report a login, starts a sync as soon as the
 * activity is created. Each start posts a delayed callback. When it fires, the activity opens the
 * main screen for a logged-in user or the tutorial otherwise, then finishes itself.
 */
package com.calraria.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.services.SyncManager;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.utils.AnalyticsUtil;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the callback posted in onStart calls startApp.
     */
    public static final int SPLASH_DELAY = 2000;

    @Inject
    protected SyncManager syncManager;

    private final Handler handler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // syncManager stays null until this injection, so it must come before the sync call below.
        CalraRia.appComponent().inject(this);
        if (preferences.isLoggedIn()) {
            syncManager.sync();
        }
    }

    @Override
    protected boolean allowNotLoggedIn() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts a fresh 2000 ms callback in place of one still pending. The check
        // skips navigation if the activity has stopped in the meantime.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (isActivityStarted()) {
                startApp();
            }
        }, SPLASH_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.launchScreenViewed();
    }

    /**
     * Login is read again here rather than reused from onCreate, so the route follows the state
     * when the delay ends. Finishing the splash means the next screen does not sit above it.
     */
    private void startApp() {
        if (preferences.isLoggedIn()) {
            MainActivity.startActivity(this);
        } else {
            TutorialActivity.startActivity(this);
        }
        finish();
    }
}
