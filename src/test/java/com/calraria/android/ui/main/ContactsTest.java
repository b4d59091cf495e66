/*
 * Robolectric tests for the main screen's contacts tab, its alphabet indexer and contact equality,
 * plus static helpers that the chats tab's tests also use. Phonebook is a fake contacts provider
 * registered under the contacts authority. phonebook() fills it and grants the read permission,
 * and mainScreen() builds MainActivity and waits for its two fragments. rows() and row() read the
 * list by forcing a layout first. Each test starts from TestApp.freshProcess() and logs in. It
 * then fills the phonebook before opening the screen, so the first load already sees the rows.
 */
package com.calraria.android.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.model.Chat;
import com.calraria.android.ui.chat.ChatActivity;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.widget.sticky_listview.StringArrayAlphabetIndexer;
import com.calraria.android.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab and the string array indexer; the phonebook and main screen
 * helpers serve the chats tab's tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The phonebook: answers the phone rows in the columns asked for, ordered by name.
     */
    public static class Phonebook extends ContentProvider {
        /**
         * Each row holds, in order, an id counting from 1, a lookup key, the value 1, the name,
         * the number and the mobile type. MatrixCursor.addRow throws unless the row length equals
         * the column count, so a query's projection must name exactly six columns, in this order.
         */
        final List<Object[]> rows = new ArrayList<>();

        public void add(String name, String number) {
            // The key uses the size before the add, so the first row gets id 1 and "key0" and the
            // second gets id 2 and "key1". Rows added later appear on the next query, which the
            // add-contact test relies on.
            rows.add(new Object[]{rows.size() + 1, "key" + rows.size(), 1, name, number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection, its arguments and sortOrder are ignored, so every row is always returned,
            // sorted by the name at index 3. For example, Bob, Anna, Alex comes back as Alex,
            // Anna, Bob. The sort runs on a stream, so the list itself keeps insertion order and
            // ids stay tied to add order.
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.stream().sorted(Comparator.comparing(row -> (String) row[3])).forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes do nothing: insert returns no Uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * A phonebook with the given names and numbers, readable by the app.
     */
    public static Phonebook phonebook(String... namesAndNumbers) {
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to this
        // instance.
        Phonebook phonebook = Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        // The arguments are name and number pairs. An odd count throws
        // ArrayIndexOutOfBoundsException when the last name is read.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            phonebook.add(namesAndNumbers[i], namesAndNumbers[i + 1]);
        }
        // The grant goes to the application, so a READ_CONTACTS check made by the app succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        return phonebook;
    }

    /**
     * The main screen of the logged-in user, laid out.
     */
    public static ActivityController<MainActivity> mainScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs the activity through resume. The wait lasts until the fragment manager
        // holds two fragments, so that fragment() can find the tab it asks for.
        TestApp.waitFor(() -> controller.get().getSupportFragmentManager().getFragments().size() == 2);
        return controller;
    }

    /**
     * A chat made on the server by the user of the login, stored in the app as sync stores it; a
     * later one has a later last message.
     */
    public static Chat storedChat(MainActivity activity, JsonObject login, String json) throws Exception {
        // The request is made with the login's access token. The answer is parsed with the app's
        // own Gson setup, so fields map the way the app maps them.
        JsonObject answer = TestApp.call("POST", "/v1/chats", login.get("access_token").getAsString(), json);
        Chat chat = Utils.provideGsonBuilder().create().fromJson(answer, Chat.class);
        // The chat id is used as milliseconds since the epoch, so id 7 becomes Date(7). A chat
        // with a higher id therefore counts as more recent.
        chat.setLastMessageAt(new Date(chat.getId()));
        // copyToRealmOrUpdate overwrites a chat with the same id instead of adding a second one.
        activity.realm.executeTransaction(realm -> realm.copyToRealmOrUpdate(chat));
        return chat;
    }

    /**
     * The texts of the shown list rows, in order.
     */
    public static List<String> rows(RecyclerView list) {
        // A fixed 480 by 2000 pixel measure and layout makes the RecyclerView bind its children
        // without a window. Rows below 2000 pixels are never counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Section headers are plain TextViews. A contact row is a group whose second child is
            // a group, and that group's first child holds the name. So header "A" is read
            // directly, while a contact row is read through child 1 and then child 0.
            texts.add(String.valueOf(((TextView) (row instanceof TextView ? row : ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0))).getText()));
        }
        return texts;
    }

    public static View row(RecyclerView list, String text) {
        // The text must be among the shown rows. rows() lays the list out again, so its indices
        // match the children read here.
        return list.getChildAt(rows(list).indexOf(text));
    }

    private static ContactsListFragment contacts(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling the main looper lets the page change and fragment work finish before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (ContactsListFragment) fragment(activity, ContactsListFragment.class);
    }

    public static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        // The first matching fragment is returned. get() throws NoSuchElementException when no
        // fragment of the type exists.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static Intent nextChat(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void contactsInLetterSectionsSearchedAndAdded() throws Exception {
        TestApp.logIn("+491512000010");
        // The logged-in number is also in the phonebook as "Me".
        Phonebook phonebook = phonebook("Bob", "+491512000013", "Anna", "+491512000011", "Alex", "+491512000012", "Me", "+491512000010");
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        ContactsListFragment fragment = contacts(activity);
        // "Me" is missing because it is the user's own number. The three other names, plus a
        // header before the first name of each letter, give five rows.
        assertEquals(Arrays.asList("A", "Alex", "Anna", "B", "Bob"), rows(fragment.contactsList));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // "AN" matches Anna but not Alex or Bob, and only letters with a match keep their header.
        search.setQuery("AN", false);
        TestApp.waitFor(() -> rows(fragment.contactsList).size() == 2);
        assertEquals(Arrays.asList("A", "Anna"), rows(fragment.contactsList));
        search.setQuery("", false);
        TestApp.waitFor(() -> rows(fragment.contactsList).size() == 5);

        toolbar.getMenu().performIdentifierAction(R.id.menu_add_contact, 0);
        Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The activity is paused and stopped before the new contact is added, as when the insert
        // screen is open. The result arrives while it is stopped, and restart and resume then
        // reload the list.
        controller.pause().stop();
        phonebook.add("Carl", "+491512000014");
        shadowOf(activity).receiveResult(insert, Activity.RESULT_OK, null);
        controller.restart().resume();
        TestApp.waitFor(() -> rows(fragment.contactsList).contains("Carl"));
        assertEquals(Arrays.asList("A", "Alex", "Anna", "B", "Bob", "C", "Carl"), rows(fragment.contactsList));
        // Recreating the menu makes a new SearchView, so it is fetched again. Lowercase "car"
        // finding "Carl" shows that the search ignores case.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("car", false);
        TestApp.waitFor(() -> rows(fragment.contactsList).size() == 2);
        assertEquals(Arrays.asList("C", "Carl"), rows(fragment.contactsList));
    }

    @Test
    public void tappedContactOpensItsPairChatOrCreatesIt() throws Exception {
        JsonObject login = TestApp.logIn("+491512000020");
        // The two entries share a name and become one "Dora" row, as the equality test below
        // shows. Only the number ending in 21 is in the group chat.
        phonebook("Dora", "+491512000023", "Dora", "+491512000021");
        MainActivity activity = mainScreen().get();
        Chat group = storedChat(activity, login, "{\"chat_type\":\"group\",\"participants\":[\"+491512000021\",\"+491512000022\"]}");
        ContactsListFragment fragment = contacts(activity);

        row(fragment.contactsList, "Dora").performClick();
        // The dialog offers the contact's numbers, and item 1 picks the second one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        long created = nextChat(activity).getLongExtra(ChatActivity.EXTRA_CHAT_ID, 0);
        // The new chat differs from the group chat even though they share a participant. The count
        // of 2 is the group chat plus the new one.
        assertNotEquals(group.getId(), created);
        assertEquals(2, activity.realm.where(Chat.class).count());
        // About 300 ms after the chat opens, the pager is back on page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        row(fragment.contactsList, "Dora").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A second tap on the same number reopens the chat it created, and no new chat is stored.
        assertEquals(created, nextChat(activity).getLongExtra(ChatActivity.EXTRA_CHAT_ID, 0));
        assertEquals(2, activity.realm.where(Chat.class).count());
    }

    @Test
    public void contactsOfOneNameAreOneKey() {
        TiddleContact one = new TiddleContact();
        one.setName("Dora");
        TiddleContact other = new TiddleContact();
        other.setName("Dora");
        other.setId("2");
        // Contacts with the same name but different ids are equal and hash alike, so a set keeps
        // only one of them.
        assertEquals(1, new HashSet<>(Arrays.asList(one, other)).size());
    }

    @Test
    public void indexerSectionsFollowFirstLetters() {
        // With true, the sections are case-folded first letters, and a blank string gets the " "
        // section first. Items are ordered by that letter and keep their input order within it:
        // "", Anna, alex, bob, Bea. So section B starts at position 3, position 2 (alex) is in
        // section 1, and Bea is at position 4.
        StringArrayAlphabetIndexer indexer = new StringArrayAlphabetIndexer(new String[]{"bob", "Anna", "", "alex", "Bea"}, true);
        assertArrayEquals(new Object[]{" ", "A", "B"}, indexer.getSections());
        assertEquals(3, indexer.getPositionForSection(2));
        assertEquals(1, indexer.getSectionForPosition(2));
        assertEquals("alex", indexer.getItem(2));
        assertEquals("Bea", indexer.getItem(4));
        // With false, case is kept, which gives four sections with capitals before lowercase
        // letters.
        assertArrayEquals(new Object[]{"A", "B", "a", "b"}, new StringArrayAlphabetIndexer(new String[]{"bob", "Anna", "alex", "Bea"}, false).getSections());
    }
}
