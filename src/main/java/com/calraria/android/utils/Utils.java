/*
 * Stateless app helpers. They cover the shared Gson builder for Realm model objects, notification
 * sound and vibration under user preferences, permission-result and access-code checks, a
 * bug-report mail intent, the app version name and colour formatting. Some read the application
 * context through CalraRia.appContext().
 */
package com.calraria.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.config.AppPreferences;

import io.realm.RealmObject;

public class Utils {

    /**
     * Digits an access code is made of.
     */
    public static final int ACCESS_CODE_LENGTH = 4;

    private static final long VIBRATION_MILLIS = 300;

    /**
     * The one Gson setup of the app: lower case field names with underscores, one date format,
     * and Realm's own fields of RealmObject left out.
     */
    public static GsonBuilder provideGsonBuilder() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Model classes inherit the realm and row fields from RealmObject;
                        // dropping only those two keeps Gson out of Realm's internals while the
                        // model's own fields are kept.
                        return f.getDeclaringClass().equals(RealmObject.class)
                                && (f.getName().equals("realm") || f.getName().equals("row"));
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                });
    }

    /**
     * Plays the notification sound unless the sound is set silent, and vibrates if vibration is
     * on.
     */
    public static void makeNoisyIfAllowed(AppPreferences preferences, Context context) {
        if (!preferences.isSoundSilent()) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getRingtone can return null when the sound cannot be loaded, so play is guarded.
            Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (preferences.isVibrating()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // Vibrates for VIBRATION_MILLIS, 300 ms. The call needs the VIBRATE permission.
                vibrator.vibrate(VIBRATION_MILLIS);
            }
        }
    }

    /**
     * True when there is at least one result and every one is granted.
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        // A cancelled permission request returns empty arrays, so empty counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasICS() {
        // True on API level 14 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * A mail to the support address whose subject names the user's phone number.
     */
    public static Intent getReportBugIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", context.getString(R.string.report_bug_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_bug_subject, phoneNumber));
        return intent;
    }

    /**
     * A valid access code is exactly {@link #ACCESS_CODE_LENGTH} digits.
     */
    public static boolean isValidAccessCode(String accessCode) {
        // The pattern becomes \d{4}, so "0123" passes while "123", "12345" and "12a4" fail; null
        // gives false.
        return accessCode != null && accessCode.matches("\\d{" + ACCESS_CODE_LENGTH + "}");
    }

    public static String getVersionName() {
        Context context = CalraRia.appContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name rather than throwing.
            return "";
        }
    }

    /**
     * The colour as "#RRGGBB"; the alpha is dropped.
     */
    public static String getColorHex(int color) {
        // The mask keeps the low 24 bits and %06X pads with zeros. 0x80FF8800 gives "#FF8800", and
        // 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
