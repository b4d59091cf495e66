/*
 * Robolectric tests that drive registration against the test server: step 1 picks a country and a
 * number, confirms and requests a code, and step 2 takes the code and logs in. toStep2 is the
 * shared path. It builds the activity, selects Germany, types the number, confirms the dialog and
 * waits until the server has printed a code for the full number. TestApp.printedCode then supplies
 * the code the tests type or change. enterCode and dialogMessage drive step 2 and read error
 * dialogs, and login checks a code straight against the server. The preferences field reads what
 * the activity saved.
 */
package com.calraria.android.ui.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Chat;
import com.calraria.android.model.User;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.ui.viewmodel.CountryCode;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration step 1 (country, number, confirmation, code request) and step 2
 * (code entry, login, resend, bug report).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * JUnit makes a new instance for each test, so this is rebuilt every time and reads the values
     * the activity wrote in that test.
     */
    private final AppPreferences preferences = new AppPreferences(CalraRia.appContext());

    /**
     * ButterKnife's click debouncing is one static switch, turned back on by a runnable that an
     * earlier test's looper may have dropped.
     */
    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void step1RequestsCodeForConfirmedNumberThenShowsStep2() throws Exception {
        RegistrationActivity activity = toStep2("1511000010");

        Spinner countries = activity.findViewById(R.id.countries_list_spinner);
        // The spinner lists 242 countries, starting with Afghanistan.
        assertEquals(242, countries.getCount());
        assertEquals("Afghanistan", countries.getItemAtPosition(0).toString());
        // The saved number is the German prefix plus the national number, and the saved country is
        // "DE".
        assertEquals("+491511000010", preferences.getPhoneNumber());
        assertEquals("DE", preferences.getCountryCode());
        // The server printed a 4-digit code for the full number.
        assertEquals(4, TestApp.printedCode("+491511000010").length());
        TextView title = activity.findViewById(R.id.frag_register_title_text);
        assertEquals(activity.getString(R.string.input_verification_message, "+491511000010"), title.getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void step1IgnoresBlankNumberTellsAFailedRequestAndNeedsNetwork() throws Exception {
        // The German locale qualifier makes +49 the shown prefix without any selection.
        TestApp.server();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals("+49", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());
        TextView number = activity.findViewById(R.id.phone_number_input);
        // A number of spaces only is ignored, and no confirmation dialog appears.
        number.setText("   ");
        activity.findViewById(R.id.confirm_registration_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        number.setText("1511000016");
        // Stopping the server makes the code request fail. The finally block restarts it on the
        // port in the api.host property, so later tests reach it even when an assertion here
        // fails.
        TestApp.server().stop();
        try {
            activity.findViewById(R.id.confirm_registration_btn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestApp.waitFor(() -> activity.getString(R.string.access_code_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestApp.server().start(URI.create(System.getProperty("api.host")).getPort());
        }

        // With no active network, the app shows the network message instead of sending a request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        number.setText("1511000011");
        activity.findViewById(R.id.confirm_registration_btn).performClick();
        assertEquals(activity.getString(R.string.network_not_connected), dialogMessage());
    }

    @Test
    public void step2LogsInSavesUserSyncsAndOpensMain() throws Exception {
        // Another user makes a chat with this number before it registers. After login, the sync
        // must bring that chat into Realm.
        String otherToken = TestApp.register("+491511000013").get("access_token").getAsString();
        long chatId = TestApp.call("POST", "/v1/chats", otherToken, "{\"participants\":[\"+491511000012\"]}").get("id").getAsLong();
        RegistrationActivity activity = toStep2("1511000012");

        String code = TestApp.printedCode("+491511000012");
        enterCode(activity, code);
        // No "Answers" log line may contain the typed code.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().noneMatch(log -> log.msg.contains("OK Pressed=" + code)));

        Realm realm = Realm.getDefaultInstance();
        TestApp.waitFor(() -> realm.where(Chat.class).equalTo("id", chatId).count() == 1);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(preferences.isLoggedIn());
        // The saved user id equals the id of the stored User with this number.
        assertEquals(preferences.getUserId(), realm.where(User.class).equalTo("phoneNumber", "+491511000012").findFirst().getId());
    }

    @Test
    public void step2RefusesInvalidOrWrongCodeAndNeedsNetwork() throws Exception {
        RegistrationActivity activity = toStep2("1511000014");
        String code = TestApp.printedCode("+491511000014");

        // "12a4" has a letter and is refused with the not-valid message.
        enterCode(activity, "12a4");
        assertEquals(activity.getString(R.string.access_code_not_valid), dialogMessage());

        // Adding one modulo 10000 and padding to four digits always gives a different 4-digit
        // code, for example 0420 becomes 0421 and 9999 becomes 0000. It passes the format check
        // and is refused by the server.
        enterCode(activity, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        TestApp.waitFor(() -> activity.getString(R.string.access_code_does_not_match).equals(dialogMessage()));
        assertFalse(preferences.isLoggedIn());

        // Without a network, even the correct code only brings up the network message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enterCode(activity, code);
        assertEquals(activity.getString(R.string.network_not_connected), dialogMessage());
    }

    @Test
    public void step2ResendsCodeAfterCountdownAndMailsBugReport() throws Exception {
        RegistrationActivity activity = toStep2("1511000015");
        Button again = activity.findViewById(R.id.frag_register_step2_send_again);
        // The resend button starts disabled and is enabled once 30 seconds of looper time have
        // passed.
        assertFalse(again.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(again.isEnabled());
        assertEquals(activity.getString(R.string.send_again_btn), again.getText().toString());
        // The first code is used up, so a login works again only with the code sent anew.
        assertTrue(login("+491511000015"));
        again.performClick();
        assertFalse(again.isEnabled());
        // A new code is printed after the resend, and login keeps being retried until that code
        // works.
        TestApp.waitFor(() -> login("+491511000015"));

        activity.findViewById(R.id.reportBugButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.report_bug_email), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("+491511000015"));
    }

    /**
     * Starts registration and goes through step 1 with Germany and the given national number.
     */
    private static RegistrationActivity toStep2(String nationalNumber) throws Exception {
        // Called for its effect of making sure the test server is running.
        TestApp.server();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Spinner countries = activity.findViewById(R.id.countries_list_spinner);
        // The loop does not stop early, so the last entry with code "DE" is selected.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("DE".equals(((CountryCode) countries.getItemAtPosition(i)).getCountryCode())) {
                countries.setSelection(i);
            }
        }
        // Idling lets the selection's listener run before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.phone_number_input)).setText(nationalNumber);
        activity.findViewById(R.id.confirm_registration_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the server has printed a code for the full number, which shows the
        // request went through.
        TestApp.waitFor(() -> TestApp.printedCode("+49" + nationalNumber) != null);
        return activity;
    }

    private static void enterCode(RegistrationActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.verification_code_input)).setText(code);
        activity.findViewById(R.id.frag_register_step2_ok).performClick();
        // Lets ButterKnife's click debouncing take the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message view of the newest dialog. If there is no dialog, this throws a
        // NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Whether the server takes the last code it printed for the number.
     */
    private static boolean login(String phoneNumber) {
        try {
            // The call is made without a token. Any exception, including a network failure, counts
            // as a refused code.
            TestApp.call("POST", "/v1/auth/login", null,
                    "{\"phone_number\":\"" + phoneNumber + "\",\"access_code\":\"" + TestApp.printedCode(phoneNumber) + "\"}");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
