/*
 * Shared helpers for the tests: a single API server started at the port of the api.host property,
 * a copy of everything printed to System.out, a looper-pumping wait, and direct HTTP calls to the
 * server. The first call to server() redirects System.out so that printedCode can later find the
 * access codes the server prints. register chains a code request, printedCode and a login; logIn
 * also stores the result in the app's preferences. The static state outlives individual tests
 * within the same JVM.
 */
package com.calraria.android;

import android.os.Looper;

import com.calraria.android.config.AppPreferences;
import com.calraria.android.ui.main.ContactsListFragment;
import com.calraria.apiserver.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the API server replacement at the address of api.host (started once, what
 * it prints kept), waiting for the app's background work, and a user logged in on the server.
 */
public final class TestApp {

    /**
     * Created on the first call to server() and reused by every later call.
     */
    private static ApiServer server;
    /**
     * Receives everything written to System.out after server() first runs and is never cleared,
     * which is why printedCode takes the last match.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private TestApp() {
    }

    /**
     * synchronized so that two threads cannot start two servers or wrap System.out twice; only the
     * first call replaces System.out.
     */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Each byte goes to the previous stream first, so the output still appears,
                    // and is then written to the buffer under the same monitor that printedCode
                    // locks.
                    out.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true));
            server = new ApiServer();
            // Only the port is taken from api.host; the host part of the property plays no role in
            // starting the server.
            server.start(URI.create(System.getProperty("api.host")).getPort());
        }
        return server;
    }

    /**
     * The last access code the server printed for the number.
     */
    public static String printedCode(String phoneNumber) {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        // Pattern.quote matters because phone numbers start with '+': unquoted, "+1" would act as
        // a quantifier in the regex instead of matching the literal characters.
        Matcher matcher = Pattern.compile("access code for " + Pattern.quote(phoneNumber) + ": (\\d+)").matcher(text);
        String code = null;
        // The loop keeps the last match, so after two requests for the same number the newer code
        // is returned; if nothing was printed the result is null.
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    /**
     * What a new process of the app would start with, where statics outlive a test: ButterKnife's
     * click guard on (its re-enabling post dies with a test's looper) and no contacts access.
     */
    public static void freshProcess() throws Exception {
        // The field is private and static, so reflection sets it on no instance (null).
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        ContactsListFragment.CONTACTS_ACCESS_GRANTED = false;
    }

    /**
     * Runs the main looper until the condition holds, while the io threads talk to the server.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, so roughly ten seconds or more before the
        // test fails; a condition that is already true returns after a single idle.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Calls the server directly, as another phone would; answers the parsed JSON.
     */
    public static JsonObject call(String method, String path, String token, String json) throws Exception {
        server();
        // The path is appended to api.host as given, so it must begin with '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.host") + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request, and for an error status HttpURLConnection throws an
        // IOException here; a body that is not a JSON object makes getAsJsonObject throw.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Registers the number on the server and answers the login (access_token, user).
     */
    public static JsonObject register(String phoneNumber) throws Exception {
        // The code request makes the server print the code, and printedCode reads it back for the
        // login call that follows.
        call("POST", "/v1/auth/request_access_code", null, "{\"phone_number\":\"" + phoneNumber + "\"}");
        return call("POST", "/v1/auth/login", null,
                "{\"phone_number\":\"" + phoneNumber + "\",\"access_code\":\"" + printedCode(phoneNumber) + "\"}");
    }

    /**
     * Registers the number and stores the login in the app's preferences, as registration does.
     */
    public static JsonObject logIn(String phoneNumber) throws Exception {
        // The access token and user.id come from the login response, the same values the app would
        // keep after registering.
        JsonObject login = register(phoneNumber);
        AppPreferences preferences = new AppPreferences(CalraRia.appContext());
        preferences.setAuthToken(login.get("access_token").getAsString());
        preferences.setUserId(login.getAsJsonObject("user").get("id").getAsLong());
        preferences.setPhoneNumber(phoneNumber);
        return login;
    }
}
