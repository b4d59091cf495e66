/*
 * Robolectric tests of the chats tab in MainActivity, built on ContactsTest's helpers that fill
 * the phonebook, open the main screen and store chats created on the server. They check the list's
 * order and names, opening a chat by click, deleting one by long click and confirmation, and a
 * refused delete surfacing as an error dialog. They also follow the group-chat flow from the group
 * button through contact selection and a name dialog to the new ChatActivity. Two private helpers
 * confirm the newest dialog and search a view tree for its first match.
 */
package com.calraria.android.ui.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.model.Chat;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.ui.main.MultipleContactsListFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.function.Predicate;

import static com.calraria.android.ui.main.ContactsTest.fragment;
import static com.calraria.android.ui.main.ContactsTest.mainScreen;
import static com.calraria.android.ui.main.ContactsTest.phonebook;
import static com.calraria.android.ui.main.ContactsTest.row;
import static com.calraria.android.ui.main.ContactsTest.rows;
import static com.calraria.android.ui.main.ContactsTest.storedChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chats tab: stored chats listed and named, opened, deleted, a refused delete, and a
 * group chat made from chosen contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /**
     * Presses the positive button of the newest dialog and returns that dialog, so callers can
     * tell when a later one replaces it.
     */
    private static AlertDialog confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Depth-first in pre-order: the view itself is tested, then each child in turn; views that are
     * not groups end the loop at once, and null means nothing in the tree matched.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void storedChatsNamedOpenedAndDeleted() throws Exception {
        JsonObject login = TestApp.logIn("+491512000001");
        phonebook("Carla", "+491512000003");
        MainActivity activity = mainScreen().get();
        storedChat(activity, login, "{\"chat_name\":\"Team\",\"chat_type\":\"group\",\"participants\":[\"+491512000002\",\"+491512000003\"]}");
        storedChat(activity, login, "{\"participants\":[\"+491512000002\"]}");
        Chat pair = storedChat(activity, login, "{\"participants\":[\"+491512000003\"]}");
        RecyclerView list = ((ChatListFragment) fragment(activity, ChatListFragment.class)).chatsList;
        TestApp.waitFor(() -> rows(list).size() == 3);
        // The phonebook name stands in for a known number, an unknown participant shows its
        // number, and the group shows its chat_name; the list runs in reverse of the order the
        // chats were stored.
        assertEquals(Arrays.asList("Carla", "+491512000002", "Team"), rows(list));

        row(list, "Carla").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The click passes the chat's id in EXTRA_CHAT_ID; the default of 0 would fail the
        // comparison.
        assertEquals(pair.getId(), chat.getLongExtra(ChatActivity.EXTRA_CHAT_ID, 0));

        row(list, "Carla").performLongClick();
        confirmLatestDialog();
        TestApp.waitFor(() -> rows(list).size() == 2);
        // The deleted chat must also be gone from the activity's Realm, not just from the list.
        assertEquals(0, activity.realm.where(Chat.class).equalTo("id", pair.getId()).count());
    }

    @Test
    public void refusedDeleteShowsItsErrorAndKeepsTheChat() throws Exception {
        TestApp.logIn("+491512000004");
        MainActivity activity = mainScreen().get();
        // The chat is created by a second registered user with a third participant, so the
        // logged-in user is not in it and the server refuses the delete.
        storedChat(activity, TestApp.register("+491512000005"), "{\"participants\":[\"+491512000006\"]}");
        RecyclerView list = ((ChatListFragment) fragment(activity, ChatListFragment.class)).chatsList;
        TestApp.waitFor(() -> rows(list).size() == 1);

        list.getChildAt(0).performLongClick();
        AlertDialog question = confirmLatestDialog();
        // The error dialog shows up as a new latest dialog replacing the confirmation.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != question);
        assertEquals(activity.getString(R.string.error_deleting_chat),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, activity.realm.where(Chat.class).count());
    }

    @Test
    public void groupChatMadeFromChosenContacts() throws Exception {
        TestApp.logIn("+491512000007");
        phonebook("Egon", "+491512000008", "Fay", "+491512000009");
        ActivityController<MainActivity> controller = mainScreen();
        controller.get().findViewById(R.id.chat_list_group_btn).performClick();
        // Three fragments in the manager mark the contact picker as added by the group button.
        TestApp.waitFor(() -> controller.get().getSupportFragmentManager().getFragments().size() == 3);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> "UpdateActionBar".equals(log.msg)));
        // Recreating mid-flow must restore the picker, so the three fragments are waited for again
        // on the new instance.
        MainActivity activity = controller.recreate().get();
        TestApp.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView contacts = (RecyclerView) fragment(activity, MultipleContactsListFragment.class).getView();
        row(contacts, "Egon").performClick();
        row(contacts, "Fay").performClick();
        String done = activity.getString(R.string.done);
        // The done action is found by its text anywhere in the window, since it is not looked up
        // by id.
        find(activity.getWindow().getDecorView(), v -> v instanceof TextView && done.contentEquals(((TextView) v).getText())).performClick();

        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(nameDialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(" Friends ");
        confirmLatestDialog();
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The new chat's id is taken from the started ChatActivity intent and looked up in Realm.
        Chat chat = activity.realm.where(Chat.class).equalTo("id",
                shadowOf(activity).getNextStartedActivity().getLongExtra(ChatActivity.EXTRA_CHAT_ID, 0)).findFirst();
        assertEquals("Friends", chat.getChatName());
        assertEquals("group", chat.getChatType());
        // Two chosen contacts give three participants, so the creator counts as one.
        assertEquals(3, chat.getParticipants().size());
    }
}
