/*
 * Reads a push's bundle, parses the message and read_update JSON extras with Gson, and hands each
 * result to the app-wide MessagesService. One push may carry both extras, and each is handled on
 * its own.
 */
package com.calraria.android.services;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.calraria.android.CalraRia;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.utils.Utils;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Hands a push to MessagesService: the extra "message" holds a new message's JSON, the extra
 * "read_update" a chat's JSON whose receiver read date changed.
 */
public class PushReceiver extends BaseIntentReceiver {

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Bundle pushBundle = message.getPushBundle();
        // A new Gson is built from Utils.provideGsonBuilder for every push.
        Gson gson = Utils.provideGsonBuilder().create();
        MessagesService messagesService = CalraRia.app().getMessagesService();

        String messageJson = pushBundle.getString("message");
        // A push without this extra skips the handler; malformed JSON throws from fromJson.
        if (messageJson != null) {
            messagesService.handlePushMessage(gson.fromJson(messageJson, Message.class));
        }
        String readUpdateJson = pushBundle.getString("read_update");
        if (readUpdateJson != null) {
            messagesService.handlePushMessageReadUpdate(gson.fromJson(readUpdateJson, Chat.class));
        }
    }
}
