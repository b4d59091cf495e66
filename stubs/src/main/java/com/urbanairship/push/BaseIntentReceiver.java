// Stand-in for Urban Airship's BaseIntentReceiver: a push arrives as a broadcast (action com.urbanairship.push.RECEIVED) whose extras are the push.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    /**
     * The stand-in posts no notification of its own, so the id is always -1.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action counts as a push here, whereas Urban Airship's receiver dispatches by
        // action.
        onPushReceived(context, new PushMessage(intent.getExtras()), -1);
    }

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);
}
