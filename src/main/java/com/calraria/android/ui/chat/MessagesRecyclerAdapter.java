/*
 * Shows a chat's messages from Realm results, using a right-side layout for messages the current
 * user sent and a left-side layout for all others. Text color, size and font are read from
 * preferences once at construction, and participant display names are resolved once into a map.
 * Binding position 0 asks the callback for more messages, a row click reports the bound message
 * id, and any change in the Realm is forwarded to the callback's collectionUpdated.
 */
package com.calraria.android.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;
import com.calraria.android.utils.DateUtils;
import com.calraria.android.utils.TiddleContactsHolder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;

public class MessagesRecyclerAdapter extends RealmRecyclerViewAdapter<Message, MessagesRecyclerAdapter.MessageViewHolder> {

    private static final String TAG = "MESSAGES_ADAPTER";

    // Binding a position at or below this limit requests more messages
    private static final int CRITICAL_CACHE_LIMIT = 0;

    private final LayoutInflater inflater;
    private final long currentUserId;
    private final int guestTextColor;
    private final int ownTextColor;
    private final int textSize;
    private TiddleContactsHolder contactsHolder;
    private MessageCallback messageCallback;
    /**
     * Maps sender id to display name; it is filled once in the constructor, so participants added
     * later have no entry.
     */
    private HashMap<Long, String> userNames = new HashMap<>();


    private final String fontName;

    private Chat chat;
    /**
     * Computed once; only chats with more than two participants show sender names on incoming
     * rows.
     */
    private boolean moreThan2Participants;

    /**
     * The ordinal of each constant is used as the view type (Left 0, Right 1), so getItemViewType
     * and onCreateViewHolder must keep agreeing on it.
     */
    enum ItemView {
        Left(R.layout.message_list_item_left),
        Right(R.layout.message_list_item_right);

        private int layoutId;

        ItemView(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    private final Context context = CalraRia.appContext();

    public MessagesRecyclerAdapter(Realm realm, RealmResults<Message> realmResults, Chat chat, AppPreferences appPreferences, TiddleContactsHolder contactsHolder, boolean automaticUpdate) {

        super(realm, realmResults, automaticUpdate);
        this.contactsHolder = contactsHolder;

        inflater = LayoutInflater.from(context);
        currentUserId = appPreferences.getUserId();
        guestTextColor = appPreferences.getIncomingTextColor();
        ownTextColor = appPreferences.getOutgoingTextColor();
        textSize = appPreferences.getFontSize();
        fontName = appPreferences.getFontName();
        this.chat = chat;
        // With a null chat the name map stays empty, no sender names are shown and isUnread always
        // returns false.
        if (chat != null) {
            for (User user : chat.getParticipants()) {
                userNames.put(user.getId(), contactsHolder.displayNameByPhoneNumber(user.getPhoneNumber()));
            }
        }
        moreThan2Participants = chat != null && chat.getParticipants().size() > 2;
        // The listener is registered on the Realm itself, so changes anywhere in it, not only to
        // these results, reach collectionUpdated.
        addChangeListener(new MessagesChangeListener());
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder holder = null;
        // viewType comes from getItemViewType for the same position, which returns only the Left
        // or the Right ordinal.
        if (viewType == ItemView.Left.ordinal()) {
            View messageView = inflater.inflate(ItemView.Left.layoutId, parent, false);
            holder = new LeftMessageViewHolder(messageView);
        } else if (viewType == ItemView.Right.ordinal()) {
            View messageView = inflater.inflate(ItemView.Right.layoutId, parent, false);
            holder = new RightMessageViewHolder(messageView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int i) {
        if (holder instanceof RightMessageViewHolder) {
            configureRightMessage((RightMessageViewHolder)holder, i);
        } else if (holder instanceof LeftMessageViewHolder) {
            configureLeftMessage((LeftMessageViewHolder)holder, i);
        }
        // With the limit at 0, only position 0 triggers loadMore, and it does so each time that
        // row is bound again, for example when scrolled back into view.
        if (i <= CRITICAL_CACHE_LIMIT && messageCallback != null) {
            messageCallback.loadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // Example: with currentUserId 42, a message with sender id 42 gets the Right layout and
        // any other sender gets the Left one.
        return currentUserId == message.getSenderId() ? ItemView.Right.ordinal() : ItemView.Left.ordinal();
    }

    private void configureLeftMessage(LeftMessageViewHolder holder, int position) {
        Message message = getItem(position);
        configureBaseMessage(holder, message);
        // Packed ARGB colors with an alpha byte of 0x80 or more are negative ints (opaque black
        // 0xFF000000 is -16777216), so only those are applied; 0 or a positive value keeps the
        // layout's color.
        if (guestTextColor < 0) {
            holder.messageText.setTextColor(guestTextColor);
        }
        if (moreThan2Participants) {
            // The name comes from the map built at construction; a sender missing from it yields a
            // null lookup.
            holder.guestName.setText(userNames.get(message.getSenderId()));
            holder.guestName.setVisibility(View.VISIBLE);
        } else {
            holder.guestName.setVisibility(View.GONE);
        }

    }

    private void configureRightMessage(RightMessageViewHolder holder, int position) {
        Message message = getItem(position);
        configureBaseMessage(holder, message);
        if (ownTextColor < 0) {
            holder.messageText.setTextColor(ownTextColor);
        }
        holder.messageSentImage.setVisibility(message.isSent() ? View.VISIBLE : View.GONE);
        // The delivered icon is hidden only while the message counts as unread; with no chat it is
        // always shown.
        holder.messageDeliveredImage.setVisibility(isUnread(message) ? View.GONE : View.VISIBLE);
    }

    private boolean isUnread(Message message) {
        // Date.after is strict. Example: a message created at 10:05 with the receiver's last read
        // at 10:00 is unread; one created at exactly 10:00 is not.
        return chat != null &&
                message.getCreatedAt().after(chat.getReceiverLastReadAt());
    }

    private void configureBaseMessage(MessageViewHolder holder, Message message) {
        // An empty font name keeps the layout's typeface; otherwise the asset font is loaded again
        // on every bind.
        if (!fontName.isEmpty()) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            holder.messageText.setTypeface(face);
        }
        holder.messageText.setTextSize(textSize);
        holder.messageText.setText(message.getText());
        holder.messageTimestamp.setText(DateUtils.localShortFormat(message.getCreatedAt()));
        holder.setMessageId(message.getId());

        // All attachments write into the same image view, so with several attachments the last one
        // of a listed type sets the picture, and an unlisted type leaves the view unchanged.
        if (message.getAttachments().size() > 0) {
            for (Attachment attachment : message.getAttachments()) {
                switch (attachment.getFileType()) {
                    case "image":
                        // Images load the thumbnail URL and videos load the attachment data, each
                        // showing its placeholder drawable until Picasso delivers.
                        Picasso.with(context).load(attachment.getThumbUrl())
                                .placeholder(R.drawable.attach_gallery)
                                .into(holder.messageImage);
                        break;
                    case "video":
                        Picasso.with(context).load(attachment.getData())
                                .placeholder(R.drawable.attach_video)
                                .into(holder.messageImage);
                        break;
                    case "document":
                        holder.messageImage.setImageResource(R.drawable.attach_document);
                        break;
                    case "location":
                        holder.messageImage.setImageResource(R.drawable.attach_location);
                        break;
                }
            }
        } else {
            // Holders are recycled, so the image must be cleared or a previous message's
            // attachment would remain visible.
            holder.messageImage.setImageBitmap(null);
        }
    }

    class RightMessageViewHolder extends MessageViewHolder {
        @Bind(R.id.messageStatusSendImageView)
        ImageView messageSentImage;

        @Bind(R.id.messageStatusDeliveredImageView)
        ImageView messageDeliveredImage;

        RightMessageViewHolder(View view) {
            super(view);
        }
    }

    class LeftMessageViewHolder extends MessageViewHolder {
        @Bind(R.id.message_guest_name)
        TextView guestName;

        LeftMessageViewHolder(View view) {
            super(view);
        }
    }
    /**
     * The base holder for both row types: ButterKnife fills the annotated views in the
     * constructor, and the whole row is the click target.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        @Bind(R.id.message_timestamp)
        TextView messageTimestamp;

        @Bind(R.id.message_image)
        ImageView messageImage;

        @Bind(R.id.message_text)
        TextView messageText;

        @Bind(R.id.message_root)
        View rootView;

        /**
         * This is set on every bind, so a click reports the message currently shown in the row,
         * not the one it was first created for.
         */
        private long messageId;
        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // As an inner class the holder reads the adapter's callback at click time, so a
            // callback set after the holders exist still receives clicks.
            if (messageCallback != null) {
                messageCallback.messageClicked(messageId, view);
            }
        }
    }

    /**
     * Fires on any write to the adapter's Realm and only relays it; it does not notify the adapter
     * itself.
     */
    private class MessagesChangeListener implements RealmChangeListener {

        @Override
        public void onChange() {
            if (messageCallback != null) {
                messageCallback.collectionUpdated();
            }
        }
    }

    public interface MessageCallback {
        long getLastReadAt();
        void collectionUpdated();
        void messageClicked(long messageId, View messageView);
        void loadMore();
    }
}
