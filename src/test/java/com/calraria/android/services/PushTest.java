/*
 * Drives the app's push handling by broadcasting a push-received intent with a JSON extra, plus
 * boot handling through ACTION_BOOT_COMPLETED, against the live test server. chat() logs one
 * number into the app, registers a second number that opens a chat with it, and leaves their
 * tokens in fields that post() and the tests then use. Notifications are checked by taking the
 * NotificationService intent the app started and running that service by hand. The tests read the
 * app's stored results through a default Realm instance.
 */
package com.calraria.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calraria.android.CalraRia;
import com.calraria.android.TestApp;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.ui.settings.SettingsActivity;
import com.calraria.android.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push and boot.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Realm realm = Realm.getDefaultInstance();
    private String token;
    private String otherToken;

    @Before
    public void freshProcess() throws Exception {
        // Statics keep their values across tests in the same JVM, so each test resets the ones the
        // app depends on.
        TestApp.freshProcess();
    }

    @Test
    public void pushedMessageIsStoredOnceDatesItsChatAndNotifiesInTheBackground() throws Exception {
        long chatId = chat("+491514000021", "+491514000022", true);
        JsonObject message = post(chatId, "hello");
        push("message", message.toString());
        // The same message is pushed twice; the count of 1 below shows that the second push is not
        // stored again.
        push("message", message.toString());

        assertEquals(1, realm.where(Message.class).equalTo("chatId", chatId).count());
        assertEquals(date(message.get("created_at")), realm.where(Chat.class).equalTo("id", chatId).findFirst().getLastMessageAt());
        Notification notification = notification(chatId);
        assertEquals("+491514000022", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        // notification() has already consumed the single started service intent, so a null here
        // means the duplicate push queued no second notification.
        assertNull(shadowOf(CalraRia.app()).getNextStartedService());
    }

    @Test
    public void inTheForegroundAnOlderPushIsStoredWithoutNotificationOrEarlierDate() throws Exception {
        long chatId = chat("+491514000023", "+491514000024", true);
        Date lastMessageAt = realm.where(Chat.class).equalTo("id", chatId).findFirst().getLastMessageAt();
        // Having an activity set up makes the app count as being in the foreground for the push
        // that follows.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        JsonObject message = post(chatId, "old");
        // Moves created_at well before the chat's current lastMessageAt, so the assertion checks
        // that an older message does not move the date backwards.
        message.addProperty("created_at", "2001-01-01T00:00:00.000+0000");
        push("message", message.toString());

        assertEquals(1, realm.where(Message.class).equalTo("chatId", chatId).count());
        assertEquals(lastMessageAt, realm.where(Chat.class).equalTo("id", chatId).findFirst().getLastMessageAt());
        assertNull(shadowOf(CalraRia.app()).getNextStartedService());
    }

    @Test
    public void messageOfAnUnknownChatFetchesTheChat() throws Exception {
        long chatId = chat("+491514000025", "+491514000026", false);
        JsonObject message = post(chatId, "first");
        push("message", message.toString());
        // known is false, so the app has no record of this chat until the fetch that the push
        // triggers has completed.
        TestApp.waitFor(() -> realm.where(Chat.class).equalTo("id", chatId).count() > 0);

        assertEquals("first", realm.where(Message.class).equalTo("chatId", chatId).findFirst().getText());
        assertEquals("first", notification(chatId).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void readUpdateMarksTheChatRead() throws Exception {
        long chatId = chat("+491514000027", "+491514000028", true);
        // The other number marks the chat as read; fetching it with this user's token returns
        // receiver_last_read_at as this user sees it, and that is the payload pushed.
        TestApp.call("PUT", "/v1/chats/" + chatId, otherToken, "{\"last_read_at\":\"2030-01-01T00:00:00.000+0000\"}");
        JsonObject chat = TestApp.call("GET", "/v1/chats/" + chatId, token, null);
        push("read_update", chat.toString());

        assertEquals(date(chat.get("receiver_last_read_at")), realm.where(Chat.class).equalTo("id", chatId).findFirst().getReceiverLastReadAt());
    }

    @Test
    public void bootSyncsAndNotifies() throws Exception {
        long chatId = chat("+491514000029", "+491514000030", false);
        post(chatId, "while off");
        // The chat is unknown and no sync has run, so the message can only arrive through the sync
        // that boot starts.
        CalraRia.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.waitFor(() -> realm.where(Message.class).equalTo("chatId", chatId).count() > 0);

        assertEquals("while off", notification(chatId).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootSyncThatFailsLeavesTheNextSyncWithoutNotification() throws Exception {
        // Sent before chat() logs anyone in for this test; the test then waits until SyncManager
        // has logged something before continuing.
        CalraRia.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.waitFor(() -> !ShadowLog.getLogsForTag(SyncManager.TAG).isEmpty());
        long chatId = chat("+491514000031", "+491514000032", false);
        post(chatId, "after login");
        CalraRia.app().getMessagesService().getSyncManager().sync();
        TestApp.waitFor(() -> realm.where(Message.class).equalTo("chatId", chatId).count() > 0);

        // The sync after login stores the message but starts no notification service.
        assertNull(shadowOf(CalraRia.app()).getNextStartedService());
    }

    /**
     * A pair chat that the other number opens with the logged-in one; stored in the app by a sync
     * when known.
     */
    private long chat(String phoneNumber, String otherPhoneNumber, boolean known) throws Exception {
        // Both tokens are overwritten on every call, so post() always posts as the second number
        // from the most recent chat().
        token = TestApp.logIn(phoneNumber).get("access_token").getAsString();
        otherToken = TestApp.register(otherPhoneNumber).get("access_token").getAsString();
        // The second number creates the chat and lists the logged-in number as its participant.
        long chatId = TestApp.call("POST", "/v1/chats", otherToken, "{\"participants\":[\"" + phoneNumber + "\"]}").get("id").getAsLong();
        if (known) {
            CalraRia.app().getMessagesService().getSyncManager().sync();
            TestApp.waitFor(() -> realm.where(Chat.class).equalTo("id", chatId).count() > 0);
        }
        return chatId;
    }

    private JsonObject post(long chatId, String text) throws Exception {
        return TestApp.call("POST", "/v1/messages", otherToken, "{\"chat_id\":" + chatId + ",\"text\":\"" + text + "\"}");
    }

    private static Date date(JsonElement json) {
        // Parsing with the app's own Gson setup means the expected Date is read the same way the
        // app reads the pushed date.
        return Utils.provideGsonBuilder().create().fromJson(json, Date.class);
    }

    private static void push(String key, String json) {
        CalraRia.app().sendBroadcast(new Intent("com.urbanairship.push.RECEIVED").putExtra(key, json));
        // Running the main looper lets the receiver handle the broadcast before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the NotificationService that the app started and answers the notification it posted.
     */
    private static Notification notification(long chatId) {
        // Each call consumes the next started service intent, so calling this twice in a test
        // would check two different intents.
        Intent started = shadowOf(CalraRia.app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(chatId, started.getLongExtra("chat_id", -1));
        // onHandleIntent is called directly on the test thread instead of on the service's worker,
        // so the notification has been posted by the time the next line runs.
        Robolectric.buildIntentService(NotificationService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) CalraRia.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
