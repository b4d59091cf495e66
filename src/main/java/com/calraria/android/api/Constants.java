/*
 * String keys naming four kinds of content, plus a float zoom level of 15.
 */
package com.calraria.android.api;

public class Constants {

    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String LOCATION = "location";
    public static final String DOCUMENT = "document";
    public static final float CAMERA_ZOOM = 15f;
}
