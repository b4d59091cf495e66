/*
 * Returns a file URI for a new camera video, reusing the image helper's time-stamped naming with a
 * VID_ prefix and .mp4 suffix.
 */
package com.calraria.android.ui.utils;

import android.net.Uri;
import android.os.Environment;

public class VideoUtils {

    /**
     * A new file for a camera video in the app's movies folder, named by the current time.
     */
    public static Uri getOutputVideoFileUri() {
        return Uri.fromFile(ImageUtils.getOutputMediaFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4"));
    }
}
