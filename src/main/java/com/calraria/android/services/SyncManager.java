/*
 * Keeps the stored chats in step with the server. sync collects each stored chat's id, lastReadAt
 * and lastMessageAt and posts them, and saveChats writes the returned chats and their messages in
 * one Realm transaction on the main thread. Messages from other users that had no stored row are
 * collected during that transaction, and each is passed to NotificationService if needToNotify is
 * set when the answer is stored. sync reads the Realm on the calling thread and saveChats uses it
 * on the main thread, so the Realm has to belong to the main thread.
 */
package com.calraria.android.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calraria.android.api.TiddleApi;
import com.calraria.android.api.request.ChatUpdateItem;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the read and last-message dates of the stored chats to the server and stores the chats and
 * messages it answers with. The request runs on the io scheduler; the answer is stored on the main
 * thread.
 */
@Singleton
public class SyncManager {

    static final String TAG = SyncManager.class.getSimpleName();

    private final TiddleApi api;
    private final AppPreferences preferences;
    private final Realm realm;
    private final Context context;

    /**
     * When set, the next sync notifies of the new messages it brings; the flag is cleared when
     * that sync ends, whether it succeeds or fails.
     */
    private boolean needToNotify;

    @Inject
    public SyncManager(TiddleApi api, AppPreferences preferences, Realm realm, Context context) {
        this.api = api;
        this.preferences = preferences;
        this.realm = realm;
        this.context = context;
    }

    /**
     * The flag is read when an answer is stored, not when sync starts, so it applies to whichever
     * answer or failure arrives next.
     */
    public void setNeedToNotify(boolean needToNotify) {
        this.needToNotify = needToNotify;
    }

    /**
     * The stored chats go under the "chats" key as ChatUpdateItems.
     */
    public Subscription sync() {
        // With no stored chats, an empty chats list is still sent.
        ArrayList<ChatUpdateItem> items = new ArrayList<>();
        for (Chat chat : realm.where(Chat.class).findAll()) {
            ChatUpdateItem item = new ChatUpdateItem();
            item.setChatId(chat.getId());
            item.setLastReadAt(chat.getLastReadAt());
            item.setLastMessageAt(chat.getLastMessageAt());
            items.add(item);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("chats", items);

        // The caller gets the Subscription back and can cancel with it; after cancelling, neither
        // callback runs and the flag keeps its value.
        return api.syncChats(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveChats, throwable -> {
                    // Clearing the flag on failure keeps it from making a later, unrelated sync
                    // post notifications.
                    needToNotify = false;
                    Log.e(TAG, "Sync failed", throwable);
                });
    }

    private void saveChats(final List<Chat> chats) {
        final List<Message> newMessages = new ArrayList<>();
        realm.executeTransaction(realm -> {
            for (Chat chat : chats) {
                // The chat is stored with its participants and creator; its messages field is
                // @Ignore, so the messages are stored one by one below.
                realm.copyToRealmOrUpdate(chat);
                // A chat sent without messages is still stored, with none added.
                if (chat.getMessages() == null) {
                    continue;
                }
                for (Message message : chat.getMessages()) {
                    // The enclosing chat's id replaces whatever chatId the parsed message had
                    // before the message is stored.
                    message.setChatId(chat.getId());
                    // Only messages of others that were not stored before count as new.
                    if (message.getSenderId() != preferences.getUserId()
                            && realm.where(Message.class).equalTo("id", message.getId()).count() == 0) {
                        newMessages.add(message);
                    }
                    // Stored only after the existence check above, so a message counts as new only
                    // once: a later sync that brings it again finds its row.
                    realm.copyToRealmOrUpdate(message);
                }
            }
        });

        // Notifications start only after the transaction has committed, one NotificationService
        // call per new message; messages of one chat share a notification id there, so each
        // replaces the previous one.
        if (needToNotify) {
            needToNotify = false;
            for (Message message : newMessages) {
                notifyUser(message);
            }
        }
    }

    /**
     * Starts NotificationService with the same extras as MessagesService does. The sender is named
     * by username, else by phone number.
     */
    private void notifyUser(Message message) {
        // The sender is looked up among the stored users; if it is unknown the name stays null and
        // the notification has no title.
        User sender = realm.where(User.class).equalTo("id", message.getSenderId()).findFirst();
        String senderName = null;
        if (sender != null) {
            senderName = TextUtils.isEmpty(sender.getUsername()) ? sender.getPhoneNumber() : sender.getUsername();
        }
        Intent notifServiceIntent = new Intent(context, NotificationService.class);
        notifServiceIntent.putExtra("chat_id", message.getChatId());
        notifServiceIntent.putExtra("mess_text", message.getText());
        notifServiceIntent.putExtra("sender_name", senderName);
        context.startService(notifServiceIntent);
    }
}
