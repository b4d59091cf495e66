// Stand-in for Realm's JsonUtils: reads the dates of JSON input.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {
    private static final Pattern MILLISECONDS = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    /**
     * Reads "/Date(milliseconds)/" or the app's Gson date format "yyyy-MM-dd'T'HH:mm:ss.SSSZ". An
     * empty string gives null.
     */
    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        Matcher matcher = MILLISECONDS.matcher(date);
        if (matcher.matches()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
    }
}
