/*
 * Boots the app once under Robolectric the way a launcher would and reports which screen ends up
 * in front, together with the visible texts on it. It resolves the launcher activity from the
 * package manager, lets the main looper run for a while and then follows a single started
 * activity.
 */
package com.calraria.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn test -Dtest=AppStart): Robolectric is the host. Starts the API
 * server replacement on the free loopback port that the build reserved and points api.host at,
 * launches the manifest's launcher activity, lets the splash pass and prints the screen in front
 * and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server has to be running before the first activity is set up, so that any requests
        // made during startup reach it.
        TestApp.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Moves the main looper's clock forward three seconds and runs what was posted for that
        // span; work scheduled for later than that does not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash has started nothing by then, the splash itself is what gets reported as
        // the front screen.
        Activity front = next == null ? splash : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        printTexts(front.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE (either INVISIBLE or GONE) hides
     * its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
