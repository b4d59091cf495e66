/*
 * Helpers for media files and round pictures. getOutputMediaFile builds a time-stamped path in the
 * app's external files folder, and getOutputImageFileUri and VideoUtils wrap that path as a file
 * URI. setRoundedBitmapToImageView decodes a picture in two passes at a reduced sample size and
 * shows it as a circle.
 */
package com.calraria.android.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.utils.DateUtils;

import java.io.File;
import java.util.Date;

public class ImageUtils {

    /**
     * A new file for a camera picture in the app's pictures folder, named by the current time.
     */
    public static Uri getOutputImageFileUri() {
        return Uri.fromFile(getOutputMediaFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg"));
    }

    /**
     * A file in the app's external files folder of the given type, named by the prefix, the
     * current local time and the suffix.
     */
    static File getOutputMediaFile(String type, String prefix, String suffix) {
        File dir = CalraRia.appContext().getExternalFilesDir(type);
        // The time stamp has one-second resolution (yyyyMMdd_HHmmss), so two calls within the same
        // second produce the same name.
        return new File(dir, prefix + DateUtils.localDateFormat.format(new Date()) + suffix);
    }

    /**
     * Shows the picture at the path, scaled down to the view's size, as a circle; a null path or
     * a file that does not decode shows the placeholder picture.
     */
    public static void setRoundedBitmapToImageView(ImageView imageView, String imagePath) {
        Bitmap bitmap = null;
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sampleSize = 1;
            if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                // The sample size is the smaller of the two ratios, at least 1. A 4000x3000
                // picture in a 200x200 view gives min(20, 15) = 15, which the decoder rounds down
                // to 8, so the result is 500x375. Before layout the view is 0x0, so the full
                // picture is decoded. An unreadable file gives negative sizes, which the max turns
                // into 1.
                sampleSize = Math.max(1, Math.min(options.outWidth / imageView.getWidth(),
                        options.outHeight / imageView.getHeight()));
            }
            // New options turn inJustDecodeBounds off, so the second pass returns real pixels
            // instead of null.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.attach_gallery);
        } else {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        }
    }
}
