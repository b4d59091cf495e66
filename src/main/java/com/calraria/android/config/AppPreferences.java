/*
 * Typed wrapper around the private SharedPreferences file "app_prefs", holding login state, the
 * signed-in user's identity and phone details, and chat display settings. Each getter reads one
 * key with a fixed default, and each setter writes one key through apply(). apply() updates the
 * in-memory copy at once and saves to disk in the background. Login is judged from the stored
 * token alone, while saveUser and clear act on several keys at once. AppModule provides one shared
 * instance per component.
 */
package com.calraria.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calraria.android.model.User;

public class AppPreferences {

    /**
     * These are the bounds and default for the chat font size. getFontSize falls back to
     * DEFAULT_FONT_SIZE, and setFontSize stores any value it is given without checking it against
     * these bounds.
     */
    public static final int MAX_FONT_SIZE = 25;
    public static final int MIN_FONT_SIZE = 10;
    public static final int DEFAULT_FONT_SIZE = 15;

    private static final String KEY_COLOR_OUTGOING = "color_outgoing";
    private static final String KEY_COLOR_INCOMING = "color_incoming";
    private static final String KEY_FONT_SIZE = "font_color";
    private static final String KEY_FONT_NAME = "font_name";
    private static final String KEY_SOUND_SILENT = "sound_silent";
    private static final String KEY_IS_VIBRATING = "is_vibration";
    private static final String KEY_BG_IMAGE_PATH = "bg_image_path";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_COUNTRY_PHONE_PREFIX = "country_phone_prefix";

    /**
     * The preferences are opened once in the constructor. Every instance built on the same Context
     * reaches the same named file, so separate AppPreferences objects see each other's writes.
     */
    private final SharedPreferences prefs;

    public AppPreferences(@NonNull Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // TextUtils.isEmpty is true for both null and an empty string, so a user counts as logged
        // in only while a non-empty token is stored. The "" default keeps a fresh install logged
        // out.
        return !TextUtils.isEmpty(getAuthToken());
    }

    public String getAuthToken() {
        return prefs.getString(KEY_AUTH_TOKEN, "");
    }

    public void setAuthToken(String authToken) {
        prefs.edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        prefs.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    public String getCountryCode() {
        return prefs.getString(KEY_COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {
        prefs.edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    public String getCountryPhonePrefix() {
        return prefs.getString(KEY_COUNTRY_PHONE_PREFIX, "");
    }

    public void setCountryPhonePrefix(String countryPhonePrefix) {
        prefs.edit().putString(KEY_COUNTRY_PHONE_PREFIX, countryPhonePrefix).apply();
    }

    public String getBackgroundImagePath() {
        // Unlike the other string settings, this one defaults to null, so callers must test for
        // null to learn that no background image was chosen.
        return prefs.getString(KEY_BG_IMAGE_PATH, null);
    }

    public void setBackgroundImagePath(String imagePath) {
        prefs.edit().putString(KEY_BG_IMAGE_PATH, imagePath).apply();
    }
    
    public boolean isVibrating() {
        // Both this flag and isSoundSilent default to true until set, so a new install reports
        // vibration on and sound silent.
        return prefs.getBoolean(KEY_IS_VIBRATING, true);
    }

    public void setVibrating(boolean isVibrating) {
        prefs.edit().putBoolean(KEY_IS_VIBRATING, isVibrating).apply();
    }

    public boolean isSoundSilent() {
        return prefs.getBoolean(KEY_SOUND_SILENT, true);
    }

    public void setSoundSilent(boolean isSoundSilent) {
        prefs.edit().putBoolean(KEY_SOUND_SILENT, isSoundSilent).apply();
    }

    public String getFontName() {
        return prefs.getString(KEY_FONT_NAME, "");
    }

    public void setFontName(String fontName) {
        prefs.edit().putString(KEY_FONT_NAME, fontName).apply();
    }

    public int getFontSize() {
        return prefs.getInt(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public void setFontSize(int fontSize) {
        prefs.edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    public int getIncomingTextColor() {
        return prefs.getInt(KEY_COLOR_INCOMING, 0xff2e2eff);
    }

    public void setIncomingTextColor(int textColor) {
        prefs.edit().putInt(KEY_COLOR_INCOMING, textColor).apply();
    }

    public int getOutgoingTextColor() {
        return prefs.getInt(KEY_COLOR_OUTGOING, 0x00000000);
    }

    public void setOutgoingTextColor(int textColor) {
        prefs.edit().putInt(KEY_COLOR_OUTGOING, textColor).apply();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public long getUserId() {
        return prefs.getLong(KEY_USER_ID, 0);
    }

    public void setUserId(long userId) {
        prefs.edit().putLong(KEY_USER_ID, userId).apply();
    }

    /**
     * Each setter runs its own edit and apply, so the name, id and phone number are stored as
     * three separate writes. A null user throws NullPointerException before anything is stored.
     */
    public void saveUser(User user) {
        setUserName(user.getUsername());
        setUserId(user.getId());
        setPhoneNumber(user.getPhoneNumber());
    }

    public void clear() {
        // Removes every key, including the token, so afterwards isLoggedIn turns false and every
        // getter returns its default.
        prefs.edit().clear().apply();
    }
}
