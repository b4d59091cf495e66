/*
 * Shows the stored chats as a live list and lets the user open, delete or create them.
 * onViewCreated builds a ChatsAdapter over Realm's chats sorted by lastMessageAt, and every Realm
 * commit redraws the rows until onDestroyView removes the listener. A long tap goes through a
 * confirmation dialog to MessagesService.clearAndDeleteChat. The group button opens
 * MultipleContactsListFragment, which returns phone numbers to handleSelectedContacts, where a
 * name dialog leads to apiService.createGroupChat. Requests go into subscriptionList, so they are
 * cancelled when the fragment stops.
 */
package com.calraria.android.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.model.Chat;
import com.calraria.android.services.MessagesService;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.main.ContactsSelectionHandler;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.ui.main.MultipleContactsListFragment;
import com.calraria.android.ui.utils.ViewUtils;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.TiddleContactsHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;

import javax.inject.Inject;

/**
 * The chats tab: the stored chats, newest last message first, following Realm's changes. A tap
 * opens a chat, a long tap offers to delete it, and the button makes a group chat from chosen
 * contacts.
 */
public class ChatListFragment extends BaseFragment implements OnChatClickListener, ContactsSelectionHandler {

    /**
     * Set by the view binder in onCreateView and cleared in onDestroyView.
     */
    @Bind(R.id.chats_recycler_view)
    protected RecyclerView chatsList;

    @Inject
    protected TiddleContactsHolder contactsHolder;

    @Inject
    protected MessagesService messagesService;

    /**
     * A new adapter is made in each onViewCreated; onDestroyView removes its Realm listener, so it
     * has to exist by the time the view is destroyed.
     */
    private ChatsAdapter chatsAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Second injection: the base class's inject(this) resolves to the BaseFragment overload by
        // static type, so contactsHolder and messagesService are filled only by this call.
        CalraRia.appComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false sorts descending, so the chat with the latest lastMessageAt is at the top.
        chatsAdapter = new ChatsAdapter(realm, realm.where(Chat.class).findAllSorted("lastMessageAt", false));
        chatsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatsList.setAdapter(chatsAdapter);
        AnalyticsUtil.chatsScreenViewed();
    }

    @Override
    public void onDestroyView() {
        // The Realm outlives the view, so the adapter's listener is removed with the view.
        realm.removeChangeListener(chatsAdapter.changeListener);
        super.onDestroyView();
    }

    @Override
    public void onChatClick(Chat chat) {
        startActivity(getActivity(), chat);
    }

    /**
     * Asks first. The chat is removed locally only after the server deleted it; otherwise the
     * error text handed back is shown.
     */
    @Override
    public void onChatLongClick(final Chat chat) {
        // The question names the chat by contactsHolder's display name, the same name the rows
        // show. The deletion goes into subscriptionList, so if the fragment stops before the
        // answer it is cancelled and no error dialog appears.
        ViewUtils.getInfoDialog(getActivity(), getString(R.string.delete_chat_question, contactsHolder.getDisplayChatName(chat)))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> subscriptionList.add(messagesService.clearAndDeleteChat(chat,
                        error -> ViewUtils.getInfoDialog(getActivity(), error).show())))
                .show();
    }

    /**
     * The contacts list is added over the whole screen and hands the chosen numbers to
     * handleSelectedContacts.
     */
    @OnClick(R.id.chat_list_group_btn)
    protected void onGroupChatClick() {
        AnalyticsUtil.chatsGroupPressed();
        getBaseActivity().changeFragment(MultipleContactsListFragment.newInstance(this), true, true);
    }

    /**
     * The numbers are copied at once, because the selection is cleared when the action mode ends.
     */
    @Override
    public void handleSelectedContacts(Collection<String> ids) {
        AnalyticsUtil.chatsContactsSelected(ids.size());
        final String[] phoneNumbers = ids.toArray(new String[ids.size()]);
        // The contacts list is popped before the name is asked, so the dialog appears over the
        // chats tab.
        getBaseActivity().popFragmentManager();

        final EditText chatNameInput = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.group_chat_name_title)
                .setView(chatNameInput)
                .setNegativeButton(R.string.cancel, (dialog, which) -> AnalyticsUtil.chatsGroupNameCanceled())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    AnalyticsUtil.chatsGroupCreated();
                    showLoadingDialog();
                    // The name is sent trimmed, so ' Team ' becomes 'Team'. The answer goes to
                    // MainActivity's CreateChatSubscriber, so the host has to be a MainActivity.
                    subscriptionList.add(apiService.createGroupChat(chatNameInput.getText().toString().trim(),
                            phoneNumbers, ((MainActivity) getActivity()).new CreateChatSubscriber()));
                })
                .show();
    }

    /**
     * Static so that other screens can open a chat the same way; it only forwards to ChatActivity.
     */
    public static void startActivity(Context context, Chat chat) {
        ChatActivity.startActivity(context, chat);
    }

    /**
     * Redraws the rows after each Realm commit; the sorted results follow the commits themselves.
     */
    class ChatsAdapter extends RealmRecyclerViewAdapter<Chat, ChatViewHolder> {

        ChatsAdapter(Realm realm, RealmResults<Chat> chats) {
            super(realm, chats, true);
            // notifyDataSetChanged redraws every row, because the listener is not told which rows
            // changed.
            addChangeListener(() -> notifyDataSetChanged());
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatViewHolder(inflater.inflate(R.layout.chat_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            // The chat is captured at each bind and the listeners are set anew, so a recycled row
            // always acts on the chat it now shows.
            final Chat chat = getItem(position);
            holder.chatName.setText(contactsHolder.getDisplayChatName(chat));
            holder.itemView.setOnClickListener(v -> onChatClick(chat));
            holder.itemView.setOnLongClickListener(v -> {
                onChatLongClick(chat);
                // Returning true consumes the long tap, so no plain click follows it.
                return true;
            });
        }
    }

    /**
     * Holds one row's name view, which ButterKnife binds when the row is created.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.chat_list_item_name)
        TextView chatName;

        ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
