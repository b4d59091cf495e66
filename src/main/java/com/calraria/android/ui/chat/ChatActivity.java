/*
 * Shows one chat stored in Realm and lets the user send text and attachments in it. onCreate
 * injects services and hands setup to onNewIntent, which looks up the chat by the id extra,
 * finishes when none matches, and builds a bottom-stacked RecyclerView over a live query of the
 * chat's messages. collectionUpdated turns changes in that query into insert or change
 * notifications, using the count and oldest date saved by initAdapterParams. Attachments pass from
 * the picker overlay through a permission check to a camera, file picker or map screen, then to
 * onActivityResult, an upload via apiService, a Realm write and messagesService.sendMessage.
 * Opening the screen or receiving a message moves the chat's last read date forward, both locally
 * and on the server.
 */
package com.calraria.android.ui.chat;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavolia.filepickerlibrary.FilePickerActivity;
import com.quavolia.filepickerlibrary.enums.FileScopeType;
import com.quavolia.filepickerlibrary.enums.FileType;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;
import com.calraria.android.services.MessagesService;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.chat.attachments.image.ImagesPreviewActivity;
import com.calraria.android.ui.chat.attachments.location.SelectLocationActivity;
import com.calraria.android.ui.chat.attachments.location.ShowLocationActivity;
import com.calraria.android.ui.utils.ImageUtils;
import com.calraria.android.ui.utils.VideoUtils;
import com.calraria.android.ui.utils.ViewUtils;
import com.calraria.android.ui.widget.AttachmentsSelectionView;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.DateUtils;
import com.calraria.android.utils.RealmUtils;
import com.calraria.android.utils.TiddleContactsHolder;
import com.calraria.android.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Implements the service callbacks for sent, rejected and failed messages, the overlay's type
 * choice, the adapter's click and paging requests, and taps in the participants drawer.
 */
public class ChatActivity extends BaseActivity implements MessagesService.MessageCallback, MessagesService.ChatEventCallback,
        AttachmentsSelectionView.AttachmentTypeSelectionListener, MessagesRecyclerAdapter.MessageCallback, AdapterView.OnItemClickListener {

    /**
     * Long extra holding the chat id; onNewIntent reads it with -1 as the default.
     */
    public static final String EXTRA_CHAT_ID = "ChatActivity.chatId";

    /**
     * Request codes for startActivityForResult that onActivityResult matches for camera results;
     * file picker results come back under 103, 104 and 105 instead.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_DOCUMENT_PICK = 2;
    public static final int REQUEST_PHOTO_PICK = 3;
    public static final int REQUEST_VIDEO_PICK = 5;
    public static final int REQUEST_VIDEO_CAPTURE = 6;

    @Bind(R.id.chat_message_edit_text)
    protected EditText messageET;
    @Bind(R.id.chat_send_message_btn)
    protected ImageView sendMessageBtn;
    @Bind(R.id.messages_list)
    protected RecyclerView messagesList;
    @Bind(R.id.chat_background_img)
    protected ImageView backgroundImage;
    @Bind(R.id.participants_list)
    protected ListView participantsList;
    @Bind(R.id.chat_container)
    protected RelativeLayout chatContainerLayout;
    @Bind(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;

    @Inject
    protected MessagesService messagesService;
    @Inject
    protected TiddleContactsHolder contactsHolder;

    private AttachmentsSelectionView attachmentsSelectionView;
    /**
     * Target file of the pending camera capture. It is set just before the camera launches, read
     * back in onActivityResult, and kept across recreation by the instance state methods.
     */
    private Uri imageUri;
    private Uri videoUri;
    private LinearLayoutManager llm;
    /**
     * Live query of this chat's messages, ordered from oldest to newest by createdAt; the adapter
     * renders it, and collectionUpdated compares its size with messagesAmount.
     */
    private RealmResults<Message> results;
    private MessagesRecyclerAdapter messagesAdapter;
    /**
     * Oldest createdAt and row count as of the last initAdapterParams call; collectionUpdated uses
     * them to tell whether new rows arrived before or after the existing ones.
     */
    private Date oldestMessageDate;
    private int messagesAmount;
    /**
     * Names shown in the drawer, index-aligned with its rows, so onItemClick can map a tapped
     * position back to a name.
     */
    private List<String> participantsNames;
    /**
     * Receivers still waiting for a download to finish; each one removes itself when done, and
     * onDestroy unregisters the rest.
     */
    private final List<BroadcastReceiver> downloadReceivers = new ArrayList<>();

    /**
     * One permission request code per attachment action, so onRequestPermissionsResult can resume
     * the action that asked.
     */
    private static final int REQUEST_PHOTO_READ_EXTERNAL_STORAGE = 11;
    private static final int REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE = 12;
    private static final int REQUEST_VIDEO_READ_EXTERNAL_STORAGE = 13;
    private static final int REQUEST_VIDEO_WRITE_EXTERNAL_STORAGE = 14;
    private static final int REQUEST_DOCUMENT_READ_EXTERNAL_STORAGE = 15;
    /**
     * Set while an upload started from onActivityResult is running. onStart shows the loading
     * dialog whenever it is set, and hideLoading clears it.
     */
    private boolean needLoadingDialogRightNow = false;

    private static final int REQUEST_LOCATION = 7;
    private static final String STATE_IMAGE_URI = "ChatActivity.imageUri";
    private static final String STATE_VIDEO_URI = "ChatActivity.videoUri";

    @Override
    protected int getContentView() {
        return R.layout.chat_activity;
    }

    /**
     * Chat being shown; onNewIntent sets it and finishes the activity when the id matches no
     * stored chat.
     */
    Chat chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first because onNewIntent already uses messagesService and
        // contactsHolder.
        CalraRia.appComponent().inject(this);
        // onNewIntent does all chat-specific setup, so the first intent and later ones take the
        // same path. When it finds no chat it has already called finish, and the rest of onCreate
        // is skipped.
        onNewIntent(getIntent());
        if (chat == null) {
            return;
        }

        final ViewTreeObserver vto = backgroundImage.getViewTreeObserver();
        // Runs on the first layout pass and then removes itself, so the custom background loads
        // once into a laid-out view. Nothing loads when no path is stored or the file no longer
        // exists.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (preferences.getBackgroundImagePath() != null && new File(preferences.getBackgroundImagePath()).exists()) {
                    Picasso.with(ChatActivity.this).load(new File(preferences.getBackgroundImagePath()))
                            .fit().centerCrop().into(backgroundImage);
                }
            }
        });
        currentUserId = preferences.getUserId();
        initParticipantsList();
    }

    /**
     * initParticipantsList and getCompanion compare participant ids with this value to leave out
     * the current user.
     */
    private long currentUserId;

    /**
     * Rebuilds the drawer list and adapter on every call, from onCreate and again from onResume,
     * so the names follow contact changes. Every participant except the current user appears,
     * under the name resolved from their phone number.
     */
    private void initParticipantsList() {
        participantsNames = new ArrayList<>();
        for (User user : chat.getParticipants()) {
            if (user.getId() != currentUserId) {
                participantsNames.add(contactsHolder.displayNameByPhoneNumber(user.getPhoneNumber()));
            }
        }
        ArrayAdapter<String> participantsAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, participantsNames);
        participantsList.setAdapter(participantsAdapter);
        participantsList.setOnItemClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1, which matches no chat unless one has that id;
        // startActivity(Context) produces exactly this case.
        long chatId = intent.getLongExtra(EXTRA_CHAT_ID, -1);
        chat = realm.where(Chat.class).equalTo("id", chatId).findFirst();
        if (chat == null) {
            finish();
            return;
        }
        initActionBar();
        // Sorted ascending by createdAt, so the newest message is the adapter's last item, which
        // updateLastReadDate relies on.
        results = realm.where(Message.class).equalTo("chatId", chatId).findAllSorted("createdAt");
        // Records the starting count and oldest date before the adapter is attached, so later
        // collectionUpdated calls measure only rows added afterwards.
        initAdapterParams();
        messagesAdapter = new MessagesRecyclerAdapter(realm, results, chat, preferences, contactsHolder, true);
        messagesAdapter.setMessageCallback(this);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end anchors the list at the bottom, so the newest messages are what
        // shows first.
        llm.setStackFromEnd(true);
        messagesList.setLayoutManager(llm);
        messagesList.setAdapter(messagesAdapter);
        RecyclerView.ItemAnimator animator = messagesList.getItemAnimator();
        // Change animations are turned off so that refreshing visible rows in collectionUpdated
        // redraws them in place.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The chat callback is cleared only in onBackPressed and onDestroy, unlike the message
        // callback, which follows onStart and onStop.
        messagesService.setChatCallback(this);
    }

    /**
     * Sets the title to the chat's display name. invalidateOptionsMenu makes onCreateOptionsMenu
     * run again, so the menu reflects the current contacts; onResume repeats this for the same
     * reason.
     */
    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(contactsHolder.getDisplayChatName(chat));
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The message callback is active only between onStart and onStop, so sent, rejected and
        // failed messages are reported only while the screen is visible.
        messagesService.setMessageCallback(this);
        // An upload begun in onActivityResult only sets the flag; this is where the dialog is
        // actually shown.
        if (needLoadingDialogRightNow) {
            showLoadingDialog();
        }
        AnalyticsUtil.chatScreenViewed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A group chat always shows its menu. A pair chat shows it only when the name looked up
        // for the companion's number is the number itself. For example, if the number +100
        // resolves to +100 the menu appears; if it resolves to a contact name it does not.
        boolean showMenu = true;
        super.onCreateOptionsMenu(menu);
        if (RealmUtils.isGroup(chat)) {
            getMenuInflater().inflate(R.menu.chat_group_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.chat_pair_menu, menu);
            User companionUser = getCompanion();
            showMenu = companionUser != null
                    && companionUser.getPhoneNumber().equals(contactsHolder.displayNameByPhoneNumber(companionUser.getPhoneNumber()));
        }
        return showMenu;
    }

    /**
     * Returns the first participant whose id differs from currentUserId, or null when every
     * participant is the current user; in a pair chat this is the other person.
     */
    protected User getCompanion() {
        User companionUser = null;
        for (User user : chat.getParticipants()) {
            if (user.getId() != currentUserId) {
                companionUser = user;
                break;
            }
        }
        return companionUser;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_chat_members:
                // The members drawer slides in from the end edge. This item opens it and logs the
                // view, or, when it is already open, closes the drawers.
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.openDrawer(GravityCompat.END);
                    AnalyticsUtil.chatMembersViewed();
                } else {
                    drawerLayout.closeDrawers();
                }
                result = true;
                break;
            case R.id.menu_add_contact:
                addToPhoneBook(getCompanion().getPhoneNumber());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens the system insert-contact screen with one work-type phone row prefilled; nothing is
     * saved until the user confirms there.
     */
    private void addToPhoneBook(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        ArrayList<ContentValues> data = new ArrayList<>();
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        data.add(row);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, everything currently loaded is marked as read, then the
        // title, menu and drawer are refreshed in case contacts changed meanwhile.
        updateLastReadDate();
        initActionBar();
        initParticipantsList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        messagesService.setMessageCallback(null);
    }

    /**
     * Keeps the capture Uris, which onActivityResult reads after a camera app that outlived this
     * process returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_IMAGE_URI, imageUri);
        outState.putParcelable(STATE_VIDEO_URI, videoUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        videoUri = savedInstanceState.getParcelable(STATE_VIDEO_URI);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open attachment overlay. Otherwise the service and
        // adapter callbacks are detached before leaving, so they stop calling into this activity.
        if (attachmentsSelectionView != null) {
            removeAttachmentsView();
        } else {
            messagesService.setChatEventCallback(null);
            messagesService.setMessageCallback(null);
            messagesAdapter.setMessageCallback(null);
            super.onBackPressed();
        }
    }

    @OnClick(R.id.chat_send_message_btn)
    protected void onSendClick() {
        // Whitespace-only input sends nothing. The field is cleared before the text is handed to
        // messagesService.
        String text = messageET.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            messageET.setText("");
            messagesService.sendMessage(text, chat.getId());
        }
    }

    @OnClick(R.id.send_media_button)
    protected void onChooseMedia() {
        // Each tap adds a new overlay over the container, using the container's own layout params.
        // The field keeps the newest one so that back and onRemoveReady can remove it.
        attachmentsSelectionView = new AttachmentsSelectionView(this);
        attachmentsSelectionView.setTypeSelectionListener(this);
        chatContainerLayout.addView(attachmentsSelectionView, chatContainerLayout.getLayoutParams());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results start an upload; showLoading marks the loading state before the
        // asynchronous upload begins.
        if (resultCode == RESULT_OK) {
            showLoading();
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    // Broadcasting the captured file to the media scanner makes it visible to
                    // other apps; the upload then reads the same file by its path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    uploadAndSendFileAttachment(imageUri.getPath(), "image");
                    break;
                case REQUEST_VIDEO_CAPTURE:
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri));
                    uploadAndSendFileAttachment(videoUri.getPath(), "video");
                    break;
                case REQUEST_LOCATION:
                    // The location screen returns a Bundle stored under Intent.EXTRA_LOCAL_ONLY,
                    // with the chosen point under SelectLocationActivity.LAT_LNG.
                    Bundle extras = data.getParcelableExtra(Intent.EXTRA_LOCAL_ONLY);
                    LatLng locationLatLng = extras.getParcelable(SelectLocationActivity.LAT_LNG);
                    // Follows the same upload, store and send steps as
                    // uploadAndSendFileAttachment, except that a failure shows no toast.
                    apiService.uploadLocation(locationLatLng, new Subscriber<Attachment>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            logUploadEvent("location", false);
                            hideLoading();
                        }

                        @Override
                        public void onNext(final Attachment attachment) {
                            logUploadEvent("location", true);
                            Log.e(TAG, "uploadLocation done");
                            // The attachment is written to Realm before the message that
                            // references it is sent.
                            realm.executeTransaction(transactionRealm -> {
                                transactionRealm.copyToRealmOrUpdate(attachment);
                            });
                            hideLoading();
                            messagesService.sendMessage(attachment, chat.getId());
                        }
                    });
                    AnalyticsUtil.locationSelectionSubmitted(locationLatLng);
                    break;
                // image picked in the file picker
                case 103:
                    // The file picker returns the chosen file's path in the fileExtraPath extra; a
                    // null path skips the upload.
                    String imageFilePath = data.getStringExtra("fileExtraPath");
                    if (imageFilePath != null) {
                        uploadAndSendFileAttachment(imageFilePath, "image");
                    }
                    break;
                // video picked in the file picker
                case 104:
                    String videoFilePath = data.getStringExtra("fileExtraPath");
                    if (videoFilePath != null) {
                        uploadAndSendFileAttachment(videoFilePath, "video");
                    }
                    break;
                // document picked in the file picker
                case 105:
                    String documentFilePath = data.getStringExtra("fileExtraPath");
                    if (documentFilePath != null) {
                        uploadAndSendFileAttachment(documentFilePath, "document");
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    AnalyticsUtil.locationSelectionCanceled();
                    break;
            }
        }
    }

    private void showLoading() {
        needLoadingDialogRightNow = true;
    }

    /**
     * Clears the flag and dismisses the dialog; both the success and failure paths of every upload
     * call it.
     */
    final void hideLoading() {
        needLoadingDialogRightNow = false;
        dismissLoadingDialog();
    }

    /**
     * Uploads the file at path under the given type (image, video or document here). On success it
     * stores the returned Attachment in Realm and sends it as a message of this chat. On failure
     * it logs the event, hides loading and shows a toast. onCompleted is empty because onNext has
     * already done the work.
     */
    private void uploadAndSendFileAttachment(String path, String type) {
        apiService.uploadFileAttachments(path, type, new Subscriber<Attachment>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logUploadEvent(type, false);
                hideLoading();
                Toast.makeText(CalraRia.appContext(),
                        getString(R.string.attachments_uploading_error), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "uploadDocument error!");
            }

            @Override
            public void onNext(final Attachment attachment) {
                logUploadEvent(type, true);
                Log.e(TAG, "uploadDocument done!");
                realm.executeTransaction(transactionRealm -> {
                    transactionRealm.copyToRealmOrUpdate(attachment);
                });
                hideLoading();
                messagesService.sendMessage(attachment, chat.getId());
            }
        });
    }

    /**
     * Maps the upload type strings to analytics events; any other string logs nothing.
     */
    final void logUploadEvent(String attachmentType, boolean success) {
        switch (attachmentType) {
            case "image":
                AnalyticsUtil.attachmentUploadImage(success);
                break;
            case "video":
                AnalyticsUtil.attachmentUploadVideo(success);
                break;
            case "document":
                AnalyticsUtil.attachmentUploadFile(success);
                break;
            case "location":
                AnalyticsUtil.attachmentUploadLocation(success);
                break;
        }
    }

    /**
     * Opens the screen without a chat id, so onNewIntent looks up -1.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, long chatId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_ID, chatId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Chat chat) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_ID, chat.getId());
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields through the generated binder. Then the chat callback is
        // cleared and any receivers still waiting are unregistered, so none of them outlives the
        // activity.
        ButterKnife.unbind(this);
        messagesService.setChatCallback(null);
        for (BroadcastReceiver receiver : downloadReceivers) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void messageSent(Message message) {
    }

    /**
     * Called when the service rejects a message over the limit. The text differs for group and
     * pair chats, and OK only dismisses the dialog.
     */
    @Override
    public void overMessageLimit(Message message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
                })
                .setMessage(getString(RealmUtils.isGroup(chat) ? R.string.over_limit_group : R.string.over_limit_pair))
                .create();
        dialog.show();
        AnalyticsUtil.chatSmsLimitReached();
    }

    @Override
    public void onError(Throwable throwable, String localId) {
        // Every send error shows the same network dialog; localId is not used.
        ViewUtils.getInfoDialog(this, R.string.network_error).show();
    }

    @Override
    public long getLastReadAt() {
        // Given to the adapter as epoch milliseconds, with 0 meaning the chat has never been read.
        return chat.getLastReadAt() == null ? 0 : chat.getLastReadAt().getTime();
    }

    @Override
    public void loadMore() {
        // The query sorts ascending, so first() is the oldest stored message, and the service is
        // asked for messages older than its date.
        final RealmResults<Message> localMessages = realm.where(Message.class).equalTo("chatId", chat.getId()).findAllSorted("createdAt", true);
        Date beforeDate = localMessages.first().getCreatedAt();
        messagesService.loadPreviousMessages(chat.getId(), beforeDate);
    }

    @Override
    public void collectionUpdated() {
        Log.d(TAG, "Collection Updated!");
        // Counts the rows added since the last initAdapterParams call; for example, 20 recorded
        // and 23 now gives 3.
        final int loadedAmount = results.size() - messagesAmount;
        if (messagesList != null && loadedAmount > 0) {
            // A first row older than the recorded oldest date means the new rows came before the
            // old ones, so they are inserted at the top: with 20 recorded and 23 now, rows 0 to 2.
            if (results.first().getCreatedAt().before(oldestMessageDate)) {
                messagesAdapter.notifyItemRangeInserted(0, loadedAmount);
                initAdapterParams();
            } else {
                if (loadedAmount > 0) {
                    // Otherwise the new rows follow the old ones. With 20 recorded and 23 now,
                    // rows 20 to 22 are inserted, the counters move to 23, and the scroll goes to
                    // messagesAmount - 1, now 22, the newest row.
                    messagesAdapter.notifyItemRangeInserted(messagesAmount, loadedAmount);
                    initAdapterParams();
                    messagesList.scrollToPosition(messagesAmount - 1);
                } else if (llm != null) {
                    messagesAdapter.notifyItemRangeChanged(llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition() + 1);
                }
            }
        } else {
            // With no growth, only the visible rows are refreshed: first visible 5 and last
            // visible 12 give a range of 8 rows starting at 5.
            messagesAdapter.notifyItemRangeChanged(llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition() + 1);
        }
    }

    /**
     * With no messages, the oldest date becomes the current UTC time, so a first batch dated
     * earlier takes the top-insert branch, which for an empty list is the same position.
     */
    protected void initAdapterParams() {
        if (results.size() > 0) {
            oldestMessageDate = results.first().getCreatedAt();
            messagesAmount = results.size();
        } else {
            oldestMessageDate = DateUtils.getUTCTimeNow();
            messagesAmount = 0;
        }
    }

    @Override
    public void messageClicked(long messageId, View view) {
        final RealmList<Attachment> attachments;
        try {
            // Any failure of the lookup, including no message with that id, is printed and the
            // click is ignored.
            Message message = realm.where(Message.class).equalTo("id", messageId).findFirst();
            attachments = message.getAttachments();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (attachments.size() == 0) {
            return;
        }
        // Only the first attachment's type picks the handler, though image clicks still pass every
        // attachment on.
        String attachmentFileType = attachments.get(0).getFileType();
        switch (attachmentFileType) {
            case "image":
                handleImageMessageClick(view, attachments);
                break;

            case "document":
                handleDocumentMessageClick(view, attachments);
                break;

            case "location":
                handleLocationMessageClick(view, attachments);
                break;

            case "video":
                handleVideoMessageClick(view, attachments);
                break;

            default:
                Log.e(TAG, "Unknown attachment type!");
                break;
        }
    }

    /**
     * The adapter's last item is the newest message. When the chat's read date is missing or
     * older, the server is told through updateChat, whose result is ignored, and the same date is
     * written to the stored chat.
     */
    private void updateLastReadDate() {
        if (messagesAdapter.getItemCount() > 0) {
            Message messageModel = messagesAdapter.getItem(messagesAdapter.getItemCount() - 1);
            final Date lastMessageDate = messageModel.getCreatedAt();
            if (chat.getLastReadAt() == null || chat.getLastReadAt().before(lastMessageDate)) {
                subscriptionList.add(messagesService.updateChat(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                }, chat.getId(), lastMessageDate));
                // chat is a managed Realm object, so its setter must run inside a transaction.
                realm.executeTransaction(transactionRealm -> {
                    chat.setLastReadAt(lastMessageDate);
                    transactionRealm.copyToRealmOrUpdate(chat);
                });
            }
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it asks the system, unless
     * a rationale should be shown, in which case it neither asks nor starts anything. When it does
     * ask, onRequestPermissionsResult resumes the action under requestCode.
     */
    private boolean isPermissionGranted(String permissionNeeded, int requestCode) {
        boolean granted = false;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permissionNeeded);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionNeeded)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permissionNeeded}, requestCode);
            }
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onPhotoCamSelected() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE)) {
            startCapturingImage();
        }
    }

    /**
     * Does nothing on a device without a camera feature, or when no app handles the capture
     * intent. imageUri is assigned before launch so that onActivityResult can find the file.
     */
    protected void startCapturingImage() {
        PackageManager packageManager = getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = ImageUtils.getOutputImageFileUri();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onPhotoGalSelected() {
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PHOTO_READ_EXTERNAL_STORAGE)) {
            startSelectingImage();
        }
    }

    /**
     * File picker set up for images, with its result returned under 103 for onActivityResult; the
     * requestCode extra of 102 goes to the picker itself.
     */
    protected void startSelectingImage() {
        Intent filePicker = new Intent(this, FilePickerActivity.class);
        filePicker.putExtra("scopeType", FileScopeType.ALL);
        filePicker.putExtra("requestCode", 102);
        filePicker.putExtra("intentExtraColorId", android.R.color.holo_green_dark);
        filePicker.putExtra("mimeType", FileType.IMAGE);
        startActivityForResult(filePicker, 103);
    }

    @Override
    public void onVideoCamSelected() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_VIDEO_WRITE_EXTERNAL_STORAGE)) {
            startCapturingVideo();
        }
    }

    /**
     * Works like startCapturingImage, but accepts any camera and writes to videoUri.
     */
    protected void startCapturingVideo() {
        PackageManager packageManager = getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            videoUri = VideoUtils.getOutputVideoFileUri();
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            if (videoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }
    }

    @Override
    public void onVideoGalSelected() {
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_VIDEO_READ_EXTERNAL_STORAGE)) {
            startSelectingVideo();
        }
    }

    /**
     * Video picker, answered under 104.
     */
    protected void startSelectingVideo() {
        Intent filePicker = new Intent(this, FilePickerActivity.class);
        filePicker.putExtra("scopeType", FileScopeType.ALL);
        filePicker.putExtra("requestCode", 102);
        filePicker.putExtra("intentExtraColorId", android.R.color.holo_orange_light);
        filePicker.putExtra("mimeType", FileType.VIDEO);
        startActivityForResult(filePicker, 104);
    }

    @Override
    public void onDocumentSelected() {
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_DOCUMENT_READ_EXTERNAL_STORAGE)) {
            startSelectingDocument();
        }
    }

    /**
     * Document picker, answered under 105.
     */
    protected void startSelectingDocument() {
        Intent filePicker = new Intent(this, FilePickerActivity.class);
        filePicker.putExtra("scopeType", FileScopeType.ALL);
        filePicker.putExtra("requestCode", 102);
        filePicker.putExtra("intentExtraColorId", android.R.color.holo_purple);
        filePicker.putExtra("mimeType", FileType.DOCUMENT);
        startActivityForResult(filePicker, 105);
    }

    /**
     * Needs no permission check; the location screen's result comes back under REQUEST_LOCATION.
     */
    @Override
    public void onLocationSelected() {
        Intent intent = new Intent(this, SelectLocationActivity.class);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        // An empty result neither resumes the action nor logs anything. Otherwise analytics
        // records the outcome for every request code, whether granted or not.
        if (grantResults.length > 0) {
            boolean granted = Utils.isPermissionGranted(grantResults);
            if (granted) {
                switch (requestCode) {
                    case REQUEST_PHOTO_READ_EXTERNAL_STORAGE:
                        startSelectingImage();
                        break;
                    case REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE:
                        startCapturingImage();
                        break;
                    case REQUEST_VIDEO_READ_EXTERNAL_STORAGE:
                        startSelectingVideo();
                        break;
                    case REQUEST_VIDEO_WRITE_EXTERNAL_STORAGE:
                        startCapturingVideo();
                        break;
                    case REQUEST_DOCUMENT_READ_EXTERNAL_STORAGE:
                        startSelectingDocument();
                        break;
                }
            }
            AnalyticsUtil.grantStoragePermission(granted);
        }
    }

    @Override
    public void onRemoveReady() {
        removeAttachmentsView();
    }

    /**
     * Hides and detaches the overlay and drops the reference, which lets the next back press leave
     * the screen.
     */
    private void removeAttachmentsView() {
        attachmentsSelectionView.setVisibility(View.GONE);
        chatContainerLayout.removeView(attachmentsSelectionView);
        attachmentsSelectionView = null;
    }

    @Override
    public void newMessageReceived(Message msg) {
        // Messages for other chats leave this chat's read date unchanged.
        if (chat.getId() == msg.getChatId()) {
            updateLastReadDate();
        }
    }

    private void handleImageMessageClick(View view, RealmList<Attachment> attachments) {
        Intent intent = new Intent(view.getContext(), ImagesPreviewActivity.class);
        intent.putExtra(ImagesPreviewActivity.IMAGE_URL_ARRAY, collectUrls(attachments));
        startActivity(intent);
        // Replaces the default activity transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void handleDocumentMessageClick(View view, RealmList<Attachment> attachments) {
        Attachment docAttachment = attachments.first();
        DownloadManager downloadmanager = (DownloadManager)
                getSystemService(Context.DOWNLOAD_SERVICE);
        // The document attachment's data is used as its download URL.
        Uri uri = Uri.parse(docAttachment.getData());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(getString(R.string.wait_downloading))
                .setTitle(getString(R.string.tiddle_attachment));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The completion broadcast reaches the receiver on this thread only after this click, so
        // a download which finishes quickly is still seen.
        initDownloadCompletedListening(view, downloadmanager.enqueue(request));
    }

    /**
     * Location data is a JSON object whose t and l strings are passed to ShowLocationActivity
     * under the same keys; malformed JSON is printed and nothing opens.
     */
    private void handleLocationMessageClick(View view, RealmList<Attachment> attachments) {
        Attachment locAttachment = attachments.get(0);
        try {
            JSONObject locJson = new JSONObject(locAttachment.getData());
            Intent showLocIntent = new Intent(view.getContext(), ShowLocationActivity.class);
            showLocIntent.putExtra("t", locJson.getString("t"));
            showLocIntent.putExtra("l", locJson.getString("l"));
            startActivity(showLocIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleVideoMessageClick(View view, RealmList<Attachment> attachments) {
        String videoUrl = attachments.get(0).getData();
        Intent playVideo = new Intent(Intent.ACTION_VIEW);
        playVideo.setDataAndType(Uri.parse(videoUrl), "video/*");
        startActivity(playVideo);
    }

    /**
     * Keeps attachment order, so index i in the array holds attachment i's data.
     */
    private String[] collectUrls(RealmList<Attachment> attachments) {
        String[] urlsArray = new String[attachments.size()];
        for (int i = 0; i < attachments.size(); i++) {
            urlsArray[i] = attachments.get(i).getData();
        }
        return urlsArray;
    }

    private void initDownloadCompletedListening(View view, long enqueuedId) {
        // The progress bar is looked up inside the clicked row's view, so each row shows its own
        // download state.
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
        progressBar.setVisibility(View.VISIBLE);

        // Hides the clicked row's progress bar when its own download completes, then unregisters;
        // onDestroy unregisters the receivers still waiting.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    if (progressBar != null && downloadId == enqueuedId) {
                        progressBar.setVisibility(View.GONE);
                        downloadReceivers.remove(this);
                        unregisterReceiver(this);
                    }
                }
            }
        };

        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadReceivers.add(onComplete);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When contactsHolder finds no contact under the shown name, that same text goes to
        // addToPhoneBook as the number to insert.
        String clickedMemberName = participantsNames.get(position);
        if (contactsHolder.getContactByName(clickedMemberName) == null) {
            addToPhoneBook(clickedMemberName);
        }
    }

}
