/*
 * Robolectric tests of the app's entry flow. The splash screen either opens the tutorial or syncs
 * and then opens the main screen, and the tutorial's button leads on to registration. A screen
 * opened with a stored phone number but no session is sent back to the splash, with preferences
 * and the Realm store wiped. A BaseActivity drops its cached contacts when it comes back from the
 * background. Tests that need a backend create users and chats through TestApp's HTTP helpers
 * before building any activity, so the app meets server state as it would on a real launch.
 */
package com.calraria.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.ui.registration.RegistrationActivity;
import com.calraria.android.utils.TiddleContactsHolder;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the tutorial, the logged-out guard and the contacts cache
 * dropped on return to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Every Realm model the guard test fills and then expects emptied; a model left out of this
     * list is never checked for leftover rows.
     */
    private static final List<Class<? extends RealmObject>> TABLES = Arrays.asList(Message.class, Attachment.class, Chat.class, User.class);

    /**
     * ButterKnife's click debouncing is one static switch, turned back on by a runnable that an
     * earlier test's looper may have dropped.
     */
    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void splashOpensTutorialWhenLoggedOut() {
        // setup() drives the splash through resume, so its delayed start is already scheduled;
        // idling the main looper for exactly SPLASH_DELAY fires it without waiting in real time.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));

        assertEquals(TutorialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With no login stored, the tutorial is expected rather than registration, and the splash
        // finishes itself so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSyncsThenOpensMainWhenLoggedIn() throws Exception {
        // One user logs in and a second registers and opens a pair chat with the first, so the
        // splash's sync has a server-side chat to store.
        TestApp.logIn("+491511000001");
        String otherToken = TestApp.register("+491511000002").get("access_token").getAsString();
        JsonObject chat = TestApp.call("POST", "/v1/chats", otherToken, "{\"participants\":[\"+491511000001\"]}");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Realm realm = Realm.getDefaultInstance();
        // The chat row appearing in Realm shows the sync ran; only after that is the delay idled,
        // so the navigation check sees the logged-in route.
        TestApp.waitFor(() -> realm.where(Chat.class).equalTo("id", chat.get("id").getAsLong()).count() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialGotItOpensRegistration() {
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.tutorial_got_it_btn).performClick();

        assertEquals(RegistrationActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void screenWithoutLoginLogsOutClearsStoreAndRestartsAtSplash() throws Exception {
        // The server is started but nobody logs in, and only a phone number is stored, so the app
        // holds a number without a session and must treat the screen as logged out.
        TestApp.server();
        AppPreferences preferences = new AppPreferences(CalraRia.appContext());
        preferences.setPhoneNumber("+491511000003");
        Realm realm = Realm.getDefaultInstance();
        // One empty row per model, created in a single transaction, gives every table something
        // the logout has to remove.
        realm.beginTransaction();
        for (Class<? extends RealmObject> table : TABLES) {
            realm.createObject(table);
        }
        realm.commitTransaction();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent restart = shadowOf(main).getNextStartedActivity();
        // The contacts tab asks for its permission before the guard runs.
        while (restart.getComponent() == null) {
            restart = shadowOf(main).getNextStartedActivity();
        }
        // The loop above stops at the first started intent that names a component, which must be
        // the splash restart.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the splash replace the whole back stack, not just this
        // screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertEquals("", preferences.getPhoneNumber());
        // The tables are counted through the Realm instance opened before the activity ran, so the
        // wipe must reach the shared store.
        for (Class<? extends RealmObject> table : TABLES) {
            assertEquals(0, realm.where(table).count());
        }
    }

    @Test
    public void returningToForegroundDropsCachedContacts() throws Exception {
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        // contactsHolder is private to BaseActivity, so reflection reads it off the tutorial
        // instance.
        Field field = BaseActivity.class.getDeclaredField("contactsHolder");
        field.setAccessible(true);
        TiddleContactsHolder contactsHolder = (TiddleContactsHolder) field.get(tutorial.get());
        contactsHolder.getTiddleContacts();
        tutorial.pause().stop();
        // Loading contacts fills the by-phone map, and it is still there after pause and stop, so
        // the null that comes after proves that restart and resume dropped it.
        assertNotNull(contactsHolder.getContactsListedByPhones());

        tutorial.restart().resume();

        assertNull(contactsHolder.getContactsListedByPhones());
    }
}
