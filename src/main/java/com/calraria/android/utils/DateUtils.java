/*
 * Date helpers for file-name stamps, times of day and a UTC-shifted Date.
 */
package com.calraria.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Local date and time, used in names of saved pictures.
     */
    public static final SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    public static Date getUTCTimeNow() {
        // A Date already holds UTC milliseconds, so no shift is applied.
        return new Date();
    }

    /**
     * The date shifted by minus the default zone's offset at that date, so its toString() shows
     * the UTC wall-clock time (with the default zone's name).
     */
    public static Date getUTCDate(Date date) {
        // In a zone at UTC+2, 14:00 local is moved back two hours, so printing the result shows
        // 12:00. The offset is taken at that instant, so daylight saving is included.
        return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * Local time of day as "HH:mm".
     */
    public static String localShortFormat(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
