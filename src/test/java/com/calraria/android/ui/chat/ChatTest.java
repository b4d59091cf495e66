/*
 * Robolectric tests of ChatActivity against the test server, with package-level helpers that
 * AttachmentsTest also uses. Setup makes the server calls first, creating a chat with syncedChat
 * and messages with post. It then forces a sync and waits until Realm holds the expected rows, and
 * only then builds the screen with open or controller, so the activity always finds its chat
 * stored. The tests cover showing, reading and sending messages, closing when no chat is given,
 * the over-limit and network-error dialogs, read marks, loading older messages, and the
 * participants drawer and add-contact actions.
 */
package com.calraria.android.ui.chat;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Sets what a fresh app process starts with and earlier tests in this JVM may have changed:
     * ButterKnife's debounced clicks on (a click turns them off until a posted task, which a test
     * may have left unrun, turns them on) and no contacts access.
     */
    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    /**
     * Creates the chat on the server as the logged-in user and lets a sync store it in the app.
     */
    static long syncedChat(String token, String chatType, String... phoneNumbers) throws Exception {
        // The body is built by joining strings; for example, a null type and one number give
        // {"chat_name":"t","participants":["<number>"]}, while a given type adds "chat_type" after
        // the name.
        long id = TestApp.call("POST", "/v1/chats", token, "{\"chat_name\":\"t\"," + (chatType == null ? "" : "\"chat_type\":\"" + chatType + "\",")
                + "\"participants\":[\"" + String.join("\",\"", phoneNumbers) + "\"]}").get("id").getAsLong();
        // The sync is forced rather than waited for, and the call then blocks until the chat row
        // is in Realm.
        CalraRia.app().getMessagesService().getSyncManager().sync();
        TestApp.waitFor(() -> Realm.getDefaultInstance().where(Chat.class).equalTo("id", id).count() > 0);
        return id;
    }

    static ChatActivity open(long chatId) {
        return controller(chatId).setup().get();
    }

    static ActivityController<ChatActivity> controller(long chatId) {
        // An explicit intent carrying the id under EXTRA_CHAT_ID, which ChatActivity uses to find
        // its stored chat.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(CalraRia.appContext(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_ID, chatId));
    }

    static String token(JsonObject login) {
        return login.get("access_token").getAsString();
    }

    /**
     * The chat's field as the server shows it to the user of the token.
     */
    static String serverChatField(long chatId, String token, String field) {
        // Exceptions are wrapped in AssertionError so the call can sit inside a waitFor lambda and
        // fail the test directly.
        try {
            return TestApp.call("GET", "/v1/chats/" + chatId, token, null).get(field).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts a text message as the user of the token; answers the server's message.
     */
    static JsonObject post(String token, long chatId, String text) throws Exception {
        // The text goes into the JSON as it is, so callers pass words without quotes or
        // backslashes.
        return TestApp.call("POST", "/v1/messages", token, "{\"chat_id\":" + chatId + ",\"text\":\"" + text + "\"}");
    }

    /**
     * Syncs and waits until the chat has the number of stored messages; answers them, oldest first.
     */
    static RealmResults<Message> syncedMessages(long chatId, int count) throws InterruptedException {
        CalraRia.app().getMessagesService().getSyncManager().sync();
        // Live results sorted by createdAt, so index 0 is the oldest and the size follows the rows
        // as the sync stores them.
        RealmResults<Message> messages = Realm.getDefaultInstance().where(Message.class).equalTo("chatId", chatId).findAllSorted("createdAt");
        TestApp.waitFor(() -> messages.size() == count);
        return messages;
    }

    /**
     * Waits until the list shows the number of rows; answers the view of the row's part.
     */
    static View rowPart(ChatActivity activity, int rows, int row, int partId) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.messages_list);
        // Waiting on the child count rather than the adapter ensures the row views exist before
        // one is read.
        TestApp.waitFor(() -> list.getChildCount() == rows);
        return list.getChildAt(row).findViewById(partId);
    }

    @Test
    public void showsReadsAndSendsMessages() throws Exception {
        String me = token(TestApp.logIn("+491513000001"));
        String other = token(TestApp.register("+491513000002"));
        long chatId = syncedChat(me, null, "+491513000002");
        // The server's created_at for the other user's message is kept to compare with the read
        // mark.
        String sentAt = post(other, chatId, "hi").get("created_at").getAsString();
        RealmResults<Message> messages = syncedMessages(chatId, 1);

        ChatActivity activity = open(chatId);
        assertEquals("hi", ((TextView) rowPart(activity, 1, 0, R.id.message_text)).getText().toString());
        // Opening the chat must mark it read up to that message, so the server's
        // receiver_last_read_at, seen by the other user, becomes that time.
        TestApp.waitFor(() -> sentAt.equals(serverChatField(chatId, other, "receiver_last_read_at")));

        send(activity, "  ");
        // A whitespace-only text is not sent, leaving one message, while the padded text below is
        // stored trimmed.
        assertEquals(1, messages.size());
        send(activity, " hello ");
        assertEquals("hello", messages.last().getText());
        View sentMark = rowPart(activity, 2, 1, R.id.messageStatusSendImageView);
        // The second row's sent mark turns visible once the upload completes, and the stored
        // message is flagged sent.
        TestApp.waitFor(() -> sentMark.getVisibility() == View.VISIBLE);
        assertTrue(messages.last().isSent());
    }

    @Test
    public void withoutAStoredChatTheScreenCloses() {
        // Without EXTRA_CHAT_ID no chat is found, and the activity finishes itself during create.
        assertTrue(Robolectric.buildActivity(ChatActivity.class).create().get().isFinishing());
    }

    @Test
    public void overLimitAndNetworkErrorShowDialogs() throws Exception {
        String me = token(TestApp.logIn("+491513000003"));
        long chatId = syncedChat(me, null, "+491513000004");
        for (int i = 0; i < 5; i++) {
            post(me, chatId, "m");
        }
        ChatActivity activity = open(chatId);
        send(activity, "one more");
        // Five messages this user already posted in the pair chat mean the sixth, sent from the
        // screen, is refused with the over-limit dialog.
        TestApp.waitFor(() -> dialogText().equals(activity.getString(R.string.over_limit_pair)));

        // After the server logout the token no longer works, so the next send fails and the
        // network-error dialog shows.
        TestApp.call("POST", "/v1/auth/logout", me, "\"\"");
        send(activity, "lost");
        TestApp.waitFor(() -> dialogText().equals(activity.getString(R.string.network_error)));
    }

    static void send(ChatActivity activity, String text) {
        // messageET is set directly and the button clicked; idling then runs the work the click
        // posts.
        activity.messageET.setText(text);
        activity.findViewById(R.id.chat_send_message_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when there is no dialog or it has been dismissed, so callers can wait for a given
        // text or assert that none is showing.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void messagesUpToTheReceiverReadMarkShowAsRead() throws Exception {
        String me = token(TestApp.logIn("+491513000005"));
        String other = token(TestApp.register("+491513000006"));
        long chatId = syncedChat(me, null, "+491513000006");
        String readAt = post(me, chatId, "read").get("created_at").getAsString();
        // The other user marks the chat read up to the first message's time; the second message is
        // later, so only the first row shows the delivered mark.
        TestApp.call("PUT", "/v1/chats/" + chatId, other, "{\"last_read_at\":\"" + readAt + "\"}");
        post(me, chatId, "unread");
        syncedMessages(chatId, 2);

        ChatActivity activity = open(chatId);
        assertEquals(View.VISIBLE, rowPart(activity, 2, 0, R.id.messageStatusDeliveredImageView).getVisibility());
        assertEquals(View.GONE, rowPart(activity, 2, 1, R.id.messageStatusDeliveredImageView).getVisibility());
    }

    @Test
    public void olderMessagesAreLoadedBeforeTheOldestStored() throws Exception {
        TestApp.logIn("+491513000007");
        String other = token(TestApp.register("+491513000008"));
        long chatId = syncedChat(other, null, "+491513000007");
        JsonObject last = null;
        for (int i = 0; i < 6; i++) {
            last = post(other, chatId, "m" + i);
        }
        // Only the newest message is fed in as a push, so the other five must come from the screen
        // loading history older than the oldest stored message.
        CalraRia.app().getMessagesService().handlePushMessage(Utils.provideGsonBuilder().create().fromJson(last, Message.class));

        RecyclerView list = open(chatId).findViewById(R.id.messages_list);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        RealmResults<Message> stored = Realm.getDefaultInstance().where(Message.class).equalTo("chatId", chatId).findAllSorted("createdAt");
        for (int i = 0; i < 6; i++) {
            // All six are stored, and oldest first they keep the order they were posted in.
            assertEquals("m" + i, stored.get(i).getText());
        }
    }

    @Test
    public void participantsDrawerAndCompanionAddedToPhonebook() throws Exception {
        String me = token(TestApp.logIn("+491513000009"));
        // A group with two others, then a pair chat with the first of them.
        long groupId = syncedChat(me, "group", "+491513000010", "+491513000011");
        long pairId = syncedChat(me, null, "+491513000010");

        ChatActivity group = open(groupId);
        shadowOf(group).clickMenuItem(R.id.menu_chat_members);
        // Robolectric does not draw, so the drawer's slide is stepped here as drawing would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll steps the drawer's settling once, and the idle after it runs what that
        // step posts.
        group.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.drawerLayout.isDrawerOpen(GravityCompat.END));
        assertEquals(2, group.participantsList.getCount());
        shadowOf(group.participantsList).performItemClick(1);
        // The drawer lists the two other participants, and tapping the second starts a contact
        // insert for that participant's number.
        assertEquals("+491513000011", insertedNumber(shadowOf(group).getNextStartedActivity()));

        ChatActivity pair = open(pairId);
        shadowOf(pair).clickMenuItem(R.id.menu_add_contact);
        // In the pair chat, the add-contact item inserts the companion's number.
        assertEquals("+491513000010", insertedNumber(shadowOf(pair).getNextStartedActivity()));
    }

    /**
     * Fails unless the intent is ACTION_INSERT, then returns the phone number from its first data
     * row.
     */
    static String insertedNumber(Intent intent) {
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        ArrayList<ContentValues> rows = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        return rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
    }
}
