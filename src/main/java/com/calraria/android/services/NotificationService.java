/*
 * Posts one notification per incoming message from the IntentService's worker thread. It builds a
 * PendingIntent that opens ChatActivity on the chat, creates the messages channel on Android 8 and
 * later, and posts an auto-cancelling notification titled with the sender name. SyncManager starts
 * it with the chat_id, mess_text and sender_name extras.
 */
package com.calraria.android.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calraria.android.R;
import com.calraria.android.ui.chat.ChatActivity;

/**
 * Posts a notification of a new message; tapping it opens the message's chat. Takes the extras
 * chat_id (long), mess_text and sender_name.
 */
public class NotificationService extends IntentService {

    private static final String CHANNEL_ID = "messages";

    public NotificationService() {
        super(NotificationService.class.getSimpleName());
    }

    /**
     * The chat id is the notification id, so a later message of the same chat replaces the earlier
     * notification.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing chat_id yields -1, which is then used unchanged as the ChatActivity extra, the
        // request code and the notification id.
        long chatId = intent.getLongExtra("chat_id", -1);

        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra(ChatActivity.EXTRA_CHAT_ID, chatId);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chat id, cast to int, is the request code, so each chat has its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes that chat's extras. The cast keeps the low 32 bits:
        // 4294967297 becomes 1.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) chatId, chatIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every intent.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra("sender_name"))
                .setContentText(intent.getStringExtra("mess_text"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify((int) chatId, builder.build());
    }
}
