/*
 * Hosts two tabs, chats and contacts, in a ViewPager and opens or creates a one-to-one chat when a
 * contact's number is picked. onCreate wires the toolbar, the push settings and the pager.
 * onContactSelected searches the chats stored in Realm and either opens a match or asks the API to
 * create one, and CreateChatSubscriber stores the new chat, opens it and logs analytics. Opening a
 * chat starts its screen and then moves the tabs to the chat list.
 */
package com.calraria.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;

import com.calraria.android.R;
import com.calraria.android.model.Chat;
import com.calraria.android.model.User;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.chat.ChatListFragment;
import com.calraria.android.ui.settings.SettingsActivity;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.viewmodel.TiddlePhone;
import com.calraria.android.utils.AnalyticsUtil;
import com.urbanairship.UAirship;

import io.realm.Realm;
import io.realm.RealmResults;

import rx.Subscriber;

/**
 * Main activity is the entry point of the application functionality.
 * It contains 2 tabs: Chat list and Contact list
 */
public class MainActivity extends BaseActivity implements ContactsListFragment.OnContactsInteractionListener {

    @Bind(R.id.view_pager)
    protected ViewPager pager;
    private PagerAdapter pagerAdapter;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.toolbar)
    Toolbar toolBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolBar);
        initUAirship();

        pagerAdapter = new TiddleFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Page changes are only logged; scrolling and state changes are ignored.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //no-op
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected, position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no-op
            }
        });

    }

    /**
     * Runs on each creation, so the push and user notification switches follow the login state
     * stored at that moment, both on or both off.
     */
    private void initUAirship() {
        boolean isLoggedIn = preferences.isLoggedIn();
        // Push notifications are enabled only for a logged-in user
        UAirship.shared().getPushManager().setUserNotificationsEnabled(isLoggedIn);
        UAirship.shared().getPushManager().setPushEnabled(isLoggedIn);
    }

    @Override
    public void onContactSelected(TiddleContact contact, TiddlePhone phone) {
        // The corrected form is the one matched against participant numbers in both the query and
        // the loop.
        String phoneNumber = phone.getCorrectedPhoneNumber();

        Chat chat = null;

        //1. find out if a pair chat between you and chosen contact already exists
        RealmResults<Chat> chatResults = realm.where(Chat.class).equalTo("participants.phoneNumber", phoneNumber).findAll();
        for (int i = 0; i < chatResults.size(); i++) {
            Chat currentChat = chatResults.get(i);

            //ignore group chats
            if (currentChat.getParticipants().size() > 2) {
                continue;
            }

            boolean chatContainsContact = false;
            boolean chatContainsMe = false;
            for (User user : currentChat.getParticipants()) {
                if (phoneNumber.equals(user.getPhoneNumber())) {
                    chatContainsContact = true;
                }
                if (preferences.getPhoneNumber().equals(user.getPhoneNumber())) {
                    chatContainsMe = true;
                }
            }

            if (chatContainsContact && chatContainsMe) {
                chat = currentChat;
                break;
            }
        }

        if (chat != null) {
            //2. if the chat exists then launch it
            openChat(chat);
        } else {
            //3. if the chat doesn't exist create it on the server
            showLoadingDialog();
            // CreateChatSubscriber dismisses this dialog on success and on error alike.
            subscriptionList.add(apiService.createChat(null, phoneNumber, new CreateChatSubscriber()));
        }
    }


    /**
     * The chat screen is started first; the tab switch is only scheduled and runs afterwards.
     */
    private void openChat(Chat chat) {
        ChatListFragment.startActivity(this, chat);
        switchToChatsList();
    }

    private void switchToChatsList() {
        // switch to the chat list tab after a short delay
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(TiddleFragmentPagerAdapter.CHATS_PAGE).select();
            }
        }, 300);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {

            case R.id.menu_main_settings:
                SettingsActivity.startActivity(this);
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Page 0 is the chat list and page 1 the contacts list; getCount stays at 2, so the null
     * returned by getItem and getPageTitle for other positions is never requested.
     * FragmentPagerAdapter calls getItem only for a page that has no fragment yet.
     */
    private class TiddleFragmentPagerAdapter extends FragmentPagerAdapter {
        public static final int CHATS_PAGE = 0;
        public static final int CONTACTS_PAGE = 1;

        private int PAGE_COUNT = 2;

        public TiddleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case CHATS_PAGE:
                    fragment = new ChatListFragment();
                    break;
                case CONTACTS_PAGE:
                    fragment = new ContactsListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case CHATS_PAGE:
                    title = getString(R.string.chats);
                    break;
                case CONTACTS_PAGE:
                    title = getString(R.string.contacts);
                    break;
            }
            return title;
        }
    }


    public class CreateChatSubscriber extends Subscriber<Chat> {
        @Override
        public void onCompleted() {
            //no-op
        }

        /**
         * Only the dialog is dismissed; no chat opens and the user can pick again.
         */
        @Override
        public void onError(Throwable e) {
            dismissLoadingDialog();
        }

        /**
         * Stores the chat with copyToRealmOrUpdate so a later onContactSelected for the same
         * number finds it locally, then dismisses the dialog and opens it. Two participants are
         * logged as a pair chat; any other count is logged as a group chat with that count.
         */
        @Override
        public void onNext(final Chat chat) {
            //save chat
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(chat);
                }
            });

            dismissLoadingDialog();
            openChat(chat);
            int participantAmount = chat.getParticipants().size();

            if (participantAmount == 2) {
                AnalyticsUtil.createPairChat();
            } else {
                AnalyticsUtil.createGroupChat(participantAmount);
            }

        }
    }
}
