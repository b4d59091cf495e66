/*
 * Reports whether the device has an active network that is connected. Having no active network
 * counts as offline.
 */
package com.calraria.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network.
        return networkInfo != null && networkInfo.isConnected();
    }
}
