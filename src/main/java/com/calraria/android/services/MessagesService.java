/*
 * Keeps the local Realm store of chats and messages in step with the server API: sending messages,
 * taking in pushed messages and read updates, loading older pages and deleting chats. An outgoing
 * message is first saved locally as unsent under a random local id and then posted; when the
 * server answers, that row is found again by its local id and given the server id, creation time
 * and sent flag. Network calls run on the io scheduler and are mostly observed on the main thread,
 * and Realm writes are posted to a Handler created in the constructor. Listeners set through the
 * setters hear about sent messages, limit hits, send errors and new incoming messages.
 */
package com.calraria.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calraria.android.R;
import com.calraria.android.api.TiddleApi;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.AppVisibilityState;
import com.calraria.android.utils.DateUtils;
import com.calraria.android.utils.TiddleContactsHolder;
import com.calraria.android.utils.Utils;
import com.urbanairship.util.UAStringUtil;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton
public class MessagesService {

    static final String TAG = MessagesService.class.getSimpleName();
    /**
     * Page size asked of the server by loadPreviousMessages.
     */
    private static final int MESSAGE_BATCH_SIZE = 20;
    /**
     * One Realm instance shared by every method; each write here runs inside
     * beginTransaction/commitTransaction or executeTransaction.
     */
    final Realm realm;
    private final TiddleApi tiddleApi;
    private final AppPreferences preferences;
    private final SyncManager syncManager;
    private Handler handler;
    private Context context;
    private ChatEventCallback chatEventCallback;
    /**
     * Single listener for outcomes of outgoing messages; setting a new one replaces the old one.
     */
    MessageCallback messageCallback;

    @Inject
    protected GsonBuilder gsonBuilder;

    @Inject
    protected TiddleContactsHolder contactsHolder;

    public SyncManager getSyncManager() {
        return this.syncManager;
    }

    public interface ChatEventCallback {
        void newMessageReceived(Message message);
    }

    public void setChatEventCallback(MessagesService.ChatEventCallback chatEventCallback) {
        this.chatEventCallback = chatEventCallback;
    }

    @Inject
    public MessagesService(Context context, TiddleApi tiddleApi, AppPreferences preferences, Realm realm, SyncManager syncManager) {
        this.tiddleApi = tiddleApi;
        this.preferences = preferences;
        this.realm = realm;
        this.syncManager = syncManager;
        this.context = context;

        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // service must be created on a thread that has one; all posted Realm writes run on that
        // thread.
        handler = new Handler();
    }

    /**
     * Looks up the stored copy of the attachment by id, so the message links to the Realm row
     * rather than to the object that was passed in, and sends it with empty text.
     */
    public void sendMessage(Attachment attachment, long chatId) {
        Attachment addedAttachment = realm.where(Attachment.class)
                .equalTo("id", attachment.getId())
                .findFirst();
        RealmList<Attachment> attachments = new RealmList<>(addedAttachment);
        sendMessage("", attachments, chatId);
    }

    public void sendMessage(String message, long chatId) {
        sendMessage(message, new RealmList<Attachment>(), chatId);
    }

    /**
     * Stores the message locally before posting it, so the UI can show it at once as unsent; the
     * server reply later completes the same row through MessageSubscriber.
     */
    private void sendMessage(String message, RealmList<Attachment> attachments, long chatId) {
        final String localId = UUID.randomUUID().toString();

        realm.beginTransaction();
        Message tempMessage = new Message();
        tempMessage.setChatId(chatId);
        tempMessage.setText(message);
        tempMessage.setLocalId(localId);
        tempMessage.setSent(false);
        // The random id is only a placeholder until MessageSubscriber.onNext writes the server id;
        // the row is found again through localId, not through this id.
        tempMessage.setId(new Random().nextLong());
        tempMessage.setAttachments(attachments);
        tempMessage.setSenderId(preferences.getUserId());
        tempMessage.setCreatedAt(DateUtils.getUTCTimeNow());
        realm.copyToRealm(tempMessage);
        realm.commitTransaction();

        HashMap<String, Object> params = new HashMap<>();
        params.put("chat_id", chatId);
        params.put("text", message);
        // The id array is always built, but it is only sent when there are attachments, so a
        // text-only post has no attachments key.
        long[] attachmentsIds = new long[attachments.size()];
        for (int ii = 0; ii < attachments.size(); ++ii) {
            attachmentsIds[ii] = attachments.get(ii).getId();
        }

        if (attachments != null && !attachments.isEmpty())
            params.put("attachments", attachmentsIds);

        MessageSubscriber messageSubscriber = new MessageSubscriber();
        messageSubscriber.localId = localId;

        // Forwards results to MessageSubscriber and logs analytics: one event per attachment,
        // keyed by its file type, or one text event when there are no attachments, for both
        // success and failure.
        tiddleApi.postMessage(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
            @Override
            public void onCompleted() {
                messageSubscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                messageSubscriber.onError(e);

                // Log to analytics
                if (attachments != null && attachments.size() > 0) {
                    Observable.from(attachments)
                            .forEach(a -> logAttachmentSent(a.getFileType(), false));
                } else {
                    AnalyticsUtil.chatTextSent(false);
                }
            }

            @Override
            public void onNext(Response response) {
                // The raw body is parsed here with Gson from the injected builder, so the Response
                // is read as plain JSON bytes.
                String messageJsonString = new String(((TypedByteArray) response.getBody()).getBytes());
                Gson gson = gsonBuilder.create();
                Message message = gson.fromJson(messageJsonString, Message.class);
                messageSubscriber.onNext(message);
                // With status 215, the reply still carries a message; onNext above has already
                // queued the local row's update to sent, and the callback receives the parsed
                // server message, not the stored row.
                if (response.getStatus() == 215) {
                    Log.e(TAG, "Status 215");
                    if (messageCallback != null)
                        messageCallback.overMessageLimit(message);

                }

                // Log to analytics
                if (attachments != null && attachments.size() > 0) {
                    Observable.from(attachments)
                            .forEach(a -> logAttachmentSent(a.getFileType(), true));
                } else {
                    AnalyticsUtil.chatTextSent(true);
                }
            }
        });
    }

    /**
     * Only the four listed types are logged; any other type produces no analytics event.
     */
    final void logAttachmentSent(String attachmentType, boolean success) {
        switch(attachmentType) {
            case "document":
                AnalyticsUtil.chatFileSent(success);
                break;
            case "video":
                AnalyticsUtil.chatVideoSent(success);
                break;
            case "image":
                AnalyticsUtil.chatImageSent(success);
                break;
            case "location":
                AnalyticsUtil.chatLocationSent(success);
                break;
        }
    }


    /**
     * Links one server reply back to the unsent local row through the localId set just after
     * construction.
     */
    class MessageSubscriber extends Subscriber<Message> {
        String localId;

        @Override
        public void onCompleted() {
            //empty
        }

        @Override
        public void onError(Throwable e) {
            // The localId lets the listener find which pending message failed.
            if (messageCallback != null)
                messageCallback.onError(e, this.localId);
        }

        @Override
        public void onNext(final Message message) {
            // The query runs on the main thread because of observeOn; if no row has this localId
            // any more, nothing is updated and messageSent is not called.
            final Message msg = realm.where(Message.class).equalTo("localId", this.localId).findFirst();
            if (msg != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        realm.beginTransaction();

                        msg.setId(message.getId());
                        msg.setCreatedAt(message.getCreatedAt());
                        msg.setSent(true);
                        // Runs inside the same transaction, so the chat's last-message time moves
                        // together with the confirmed message.
                        updateLastMessageDate(msg);

                        realm.commitTransaction();

                        if (messageCallback != null)
                            messageCallback.messageSent(msg);
                    }
                });
            }
        }
    }

    /**
     * Sends only last_read_at; the caller supplies the subscriber and keeps the returned
     * Subscription in order to cancel it.
     */
    public Subscription updateChat(Subscriber chatSubscriber, long chatId, Date lastReadAt) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("last_read_at", lastReadAt);

        return tiddleApi.updateChat(chatId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatSubscriber);
    }

    public interface DeleteChatErrorListener {
        void onChatDeleteError(String error);
    }

    /**
     * Local rows are removed only when the server answers 200; any other status passes the raw
     * response body text to the listener, and a transport error passes a localized generic message
     * instead.
     */
    public Subscription clearAndDeleteChat(final Chat chat, final DeleteChatErrorListener errorListener) {
        return tiddleApi.clearChatAndDelete(String.valueOf(chat.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response.getStatus() == 200) {
                                handler.post(() -> {
                                    realm.beginTransaction();
                                    // The chat's messages and the chat row itself are cleared in
                                    // one transaction, so neither survives without the other.
                                    realm.where(Message.class).equalTo("chatId", chat.getId()).findAll().clear();
                                    realm.where(Chat.class).equalTo("id", chat.getId()).findAll().clear();
                                    realm.commitTransaction();
                                });
                            } else if (errorListener != null) {
                                errorListener.onChatDeleteError(new String(((TypedByteArray) response.getBody()).getBytes()));
                            }
                        },
                        throwable -> {
                            if (errorListener != null) {
                                errorListener.onChatDeleteError(context.getString(R.string.error_deleting_chat));
                            }
                            Log.e(TAG, "Error while deleting chat with id " + chat.getId());
                        });
    }


    /**
     * Push messages whose id is already stored are ignored, so a push delivered twice produces
     * only one row.
     */
    public void handlePushMessage(Message incomingMessage) {
        boolean localMessageExists = messageExists(incomingMessage.getId());

        if (localMessageExists) {
            return;
        }

        // For a known chat, the message is stored and the chat date updated before the user and
        // the listener are told; for an unknown chat, the whole chat is fetched and stored by
        // ChatSubscriber.
        if (chatExists(incomingMessage.getChatId())) {
            realm.beginTransaction();
            realm.copyToRealm(incomingMessage);
            updateLastMessageDate(incomingMessage);
            realm.commitTransaction();
            notifyUser(incomingMessage);
            if (chatEventCallback != null) {
                chatEventCallback.newMessageReceived(incomingMessage);
            }
        } else {
            // The chat is not stored locally, so fetch it together with its messages
            tiddleApi.getChat(incomingMessage.getChatId()).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new ChatSubscriber());
        }
    }

    /**
     * Only moves the chat's date forward, and it must run inside an open transaction. Example: a
     * chat at 10:00 given a message at 10:05 becomes 10:05; a message at 09:59 leaves it at 10:00;
     * a chat with no date is left unchanged.
     */
    protected void updateLastMessageDate(Message latestMsg) {
        Chat chat = realm.where(Chat.class).equalTo("id", latestMsg.getChatId()).findFirst();

        if (chat != null && chat.getLastMessageAt() != null && chat.getLastMessageAt().before(latestMsg.getCreatedAt())) {
            chat.setLastMessageAt(latestMsg.getCreatedAt());
            realm.copyToRealmOrUpdate(chat);
        }
    }

    /**
     * Checks by server id; unsent local rows carry a random placeholder id.
     */
    private boolean messageExists(long id) {
        return realm.where(Message.class).equalTo("id", id).count() > 0;
    }

    /**
     * The messages not stored yet and not newer than the date. An answer to loadPreviousMessages
     * runs to the end of the second it was asked before, so it repeats stored messages (saving
     * them again would rebind the first row, which asks for the same page again) and may hold a
     * message that is still being sent.
     */
    private List<Message> unstoredMessagesUpTo(List<Message> messages, Date date) {
        List<Message> unstored = new ArrayList<>();
        for (Message message : messages) {
            // The check uses not-after, so a message stamped exactly at the limit is kept.
            // Example: with a limit of 12:00:00, a message at 12:00:00 that is not stored is kept,
            // and one at 12:00:01 is dropped; kept messages stay in server order.
            if (!message.getCreatedAt().after(date) && !messageExists(message.getId())) {
                unstored.add(message);
            }
        }
        return unstored;
    }

    private boolean chatExists(long id) {
        return realm.where(Chat.class).equalTo("id", id).count() > 0;
    }

    /**
     * Only chats already stored are updated. The row is fetched now but written later on the
     * handler thread, and refresh afterwards lets queries on this Realm see the new read time.
     */
    public void handlePushMessageReadUpdate(final Chat chat) {
        if (realm.where(Chat.class).equalTo("id", chat.getId()).count() > 0) {
            final Chat nonUpdatedChat = realm.where(Chat.class).equalTo("id", chat.getId()).findFirst();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    realm.executeTransaction(transactionRealm -> {
                        nonUpdatedChat.setReceiverLastReadAt(chat.getReceiverLastReadAt());
                        realm.copyToRealmOrUpdate(nonUpdatedChat);
                    });
                    realm.refresh();
                }
            });
        }
    }

    /**
     * Loads messages from server. Messages sent before <code>beforeLocalDate</code> are loaded in
     * batches of <code>MESSAGE_BATCH_SIZE</code>.
     */
    public Subscription loadPreviousMessages(final long chatId,
                                             final Date beforeLocalDate) {
        // The second-to-last space-separated token of the date text is replaced by UTC, and the
        // parts are joined again with single spaces into the before parameter.
        String[] datePartsArray = DateUtils.getUTCDate(beforeLocalDate).toString().split(" ");
        datePartsArray[datePartsArray.length - 2] = "UTC";
        String utcOriginalStr = UAStringUtil.join(Arrays.asList(datePartsArray), " ");
        return tiddleApi.getMessages(chatId, MESSAGE_BATCH_SIZE, utcOriginalStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        answer -> {
                            // Filtering uses the caller's original date, not the rewritten text.
                            List<Message> messages = unstoredMessagesUpTo(answer, beforeLocalDate);
                            if (messages.size() > 0) {
                                // Nothing is written when every returned message is already
                                // stored; errors from this request are silently dropped.
                                handler.post(() -> {
                                    realm.executeTransaction(realm -> {
                                        savePreviousMessages(messages, chatId);
                                    });
                                });
                            }
                        },
                        throwable -> {

                        });
    }

    /**
     * When the app is in the background, starts NotificationService with the chat id, the text and
     * the sender's name looked up by phone number in the contacts holder. The sound or vibration
     * call below runs in every case.
     */
    private void notifyUser(Message msg) {
        if (AppVisibilityState.get().isBackground()) {
            User sender = realm.where(User.class).equalTo("id", msg.getSenderId()).findFirst();
            String senderName = contactsHolder.displayNameByPhoneNumber(sender.getPhoneNumber());
            Log.e(TAG, "Create notification service start. App is background");
            Intent notifServiceIntent = new Intent(context, NotificationService.class);
            notifServiceIntent.putExtra("chat_id", msg.getChatId());
            notifServiceIntent.putExtra("mess_text", msg.getText());
            notifServiceIntent.putExtra("sender_name", senderName);
            context.startService(notifServiceIntent);
        }

        // notify user
        Utils.makeNoisyIfAllowed(preferences, context);
    }

    /**
     * Sets each message's chat id to the requested chat before the upsert by primary key; the
     * caller must already hold a transaction.
     */
    protected void savePreviousMessages(List<Message> previousMessages, long chatId) {
        for (Message message : previousMessages) {
            message.setChatId(chatId);
            realm.copyToRealmOrUpdate(message);
        }
    }


    /**
     * Stores a chat fetched because a push arrived for a chat that was not stored locally.
     */
    class ChatSubscriber extends Subscriber<Chat> {

        @Override
        public void onCompleted() {
            //empty
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "", e);
        }

        @Override
        public void onNext(Chat chat) {

            handler.post(() -> {
                realm.beginTransaction();

                // Each message gets the chat id before being copied, and the chat date is advanced
                // message by message.
                for (Message message : chat.getMessages()) {
                    message.setChatId(chat.getId());
                    realm.copyToRealm(message);
                    // Update chat
                    updateLastMessageDate(message);
                }
                // The chat is upserted after its messages, in the same transaction.
                realm.copyToRealmOrUpdate(chat);

                realm.commitTransaction();

                // Only the last message in the fetched list triggers a notification.
                notifyUser(chat.getMessages().get(chat.getMessages().size() - 1));
            });
        }
    }


    /**
     * Replaces any previously set listener; passing null stops the callbacks.
     */
    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Sets the same field as setChatEventCallback.
     */
    public void setChatCallback(ChatEventCallback chatEventCallback) {
        this.chatEventCallback = chatEventCallback;
    }

    /**
     * Callbacks run on the handler thread for messageSent and on the main thread for the other
     * two.
     */
    public interface MessageCallback {
        void messageSent(final Message message);

        void overMessageLimit(final Message message);

        void onError(Throwable e, String localId);
    }
}
