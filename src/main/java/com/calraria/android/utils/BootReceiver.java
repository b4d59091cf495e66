/*
 * On any broadcast it receives, it first injects its SyncManager through the app component, then
 * flags that manager to notify and starts a sync. The injection must come first because the field
 * stays null until then.
 */
package com.calraria.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calraria.android.CalraRia;
import com.calraria.android.services.SyncManager;

import javax.inject.Inject;

public class BootReceiver extends BroadcastReceiver {

    @Inject SyncManager syncManager;

    @Override public void onReceive(final Context context, final Intent intent) {
        CalraRia.appComponent().inject(this);
        syncManager.setNeedToNotify(true);
        syncManager.sync();
    }
}
