/*
 * Robolectric tests that drive ChatActivity's attachment panel end to end. A camera photo, a
 * picked document, a selected location and a picked video are each handed back through
 * receiveResult, uploaded, and stored as the chat's single sent message. Each is then opened from
 * the message list to check the preview, download, map or player it starts. openChat must run
 * first in every test, since it sets chatId and controller, which sentAttachment and the recreate
 * and lifecycle tests read. choose, capture and installHandler play the part of the external apps:
 * they answer the started intents and register handlers that resolve. Other tests cover a panel
 * that stays open through relayouts, a failed location upload, and the location screen's listener
 * lifecycle.
 */
package com.calraria.android.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Message;
import com.calraria.android.ui.chat.attachments.image.ImagesPreviewActivity;
import com.calraria.android.ui.chat.attachments.location.SelectLocationActivity;
import com.calraria.android.ui.chat.attachments.location.ShowLocationActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.quavolia.filepickerlibrary.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attachments sent from the chat, and opened from their message.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /**
     * Set by openChat; sentAttachment counts only the messages of this chat.
     */
    private long chatId;
    /**
     * Kept so tests can recreate, pause, stop or destroy the very screen openChat built.
     */
    private ActivityController<ChatActivity> controller;

    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    /**
     * Logs in, stores a pair chat and opens it.
     */
    private ChatActivity openChat(String phoneNumber, String companion) throws Exception {
        // Passing null as the chat type leaves chat_type out of the request; storage permissions
        // are granted before setup so the screen never has to ask for them.
        chatId = ChatTest.syncedChat(ChatTest.token(TestApp.logIn(phoneNumber)), null, companion);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = ChatTest.controller(chatId).setup();
        return controller.get();
    }

    /**
     * Taps the option of the attachment panel; answers the screen started for its result.
     */
    private static ShadowActivity.IntentForResult choose(ChatActivity chat, int optionId) {
        chat.findViewById(R.id.send_media_button).performClick();
        // A second of looper time lets the panel finish opening; the visibility check fails early
        // if it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.optionsContainerLayout).getVisibility());
        chat.findViewById(optionId).performClick();
        // Idling runs whatever the option's click posts before the picker starts, so the
        // started-for-result intent is in place to be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /**
     * Waits for the chat's one message to be sent; answers its attachment.
     */
    private Attachment sentAttachment(String fileType) throws InterruptedException {
        // The live RealmResults lets the waitFor condition see the message once its upload marks
        // it sent; the chat starts empty, so exactly one message is expected.
        RealmResults<Message> messages = Realm.getDefaultInstance().where(Message.class).equalTo("chatId", chatId).findAll();
        TestApp.waitFor(() -> messages.size() == 1 && messages.first().isSent());
        Attachment attachment = messages.first().getAttachments().first();
        assertEquals(fileType, attachment.getFileType());
        return attachment;
    }

    /**
     * Taps the message; answers the screen it starts.
     */
    private static Intent openMessage(ChatActivity chat) throws InterruptedException {
        RecyclerView list = chat.findViewById(R.id.messages_list);
        // Rows bind asynchronously, so the single row is waited for before it is clicked.
        TestApp.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    /**
     * Registers a dummy resolving activity for the intent, so the package manager reports an app
     * that can handle it.
     */
    private static void installHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Taps the camera option with a camera app present; answers the capture, its photo written.
     */
    private static ShadowActivity.IntentForResult capture(ChatActivity chat) throws IOException {
        // Both the camera feature and a capture handler must exist before the option is tapped, or
        // the camera is not offered.
        shadowOf(chat.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        ShadowActivity.IntentForResult camera = choose(chat, R.id.photoCameraButton);
        // The photo is written to the file the app named in EXTRA_OUTPUT, as a camera app would,
        // so the upload has bytes to send.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        return camera;
    }

    @Test
    public void cameraPhotoIsSentAndPreviewedAndShared() throws Exception {
        ChatActivity chat = openChat("+491513000020", "+491513000021");
        ShadowActivity.IntentForResult camera = capture(chat);
        // RESULT_OK with an empty intent matches a camera that writes only to the EXTRA_OUTPUT
        // file.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Attachment attachment = sentAttachment("image");
        // Reads the uploaded file back from the attachment's URL; its first token must be the text
        // capture wrote.
        try (Scanner uploaded = new Scanner(new URL(attachment.getData()).openStream(), "UTF-8")) {
            assertEquals("photo", uploaded.next());
        }
        ImagesPreviewActivity preview = Robolectric.buildActivity(ImagesPreviewActivity.class, openMessage(chat)).setup().get();
        // The pager holds one page, this message's only photo.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        preview.findViewById(R.id.shareImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button starts a chooser, so the real share intent is read from the chooser's
        // EXTRA_INTENT, and the text it shares is the attachment's URL.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(attachment.getData(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cameraPhotoIsSentWhenTheChatWasRecreatedMeanwhile() throws Exception {
        ShadowActivity.IntentForResult camera = capture(openChat("+491513000030", "+491513000031"));
        // The result goes to the recreated instance rather than the one that started the camera;
        // the test passes only if the capture's output location outlived the old instance.
        shadowOf(controller.recreate().get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        sentAttachment("image");
    }

    @Test
    public void attachmentPanelOpensOnceThroughLaterLayouts() throws Exception {
        ChatActivity chat = openChat("+491513000032", "+491513000033");
        chat.findViewById(R.id.send_media_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView circle = chat.findViewById(R.id.scallingCircleView);
        Drawable opened = circle.getDrawable();
        circle.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertSame requires the very same drawable object after a forced relayout, so a later
        // layout must not open the panel again and replace it.
        assertSame(opened, circle.getDrawable());
    }

    @Test
    public void documentPickedIsSentAndDownloaded() throws Exception {
        ChatActivity chat = openChat("+491513000022", "+491513000023");
        // A one-byte file in external storage, which the test expects as the picker's last row;
        // the list is the first child of the picker's content root.
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), new byte[]{1});
        ShadowActivity.IntentForResult picking = choose(chat, R.id.documentPickerButton);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, picking.intent).setup().get();
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(files).performItemClick(files.getCount() - 1);
        // The picker's own result intent is handed back, so the chat parses what the file picker
        // library actually returns.
        shadowOf(chat).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Attachment attachment = sentAttachment("document");
        openMessage(chat);
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        // Opening a document message queues a DownloadManager request for the attachment's URL.
        assertEquals(Uri.parse(attachment.getData()), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        View progress = ((RecyclerView) chat.findViewById(R.id.messages_list)).getChildAt(0).findViewById(R.id.downloadProgress);
        chat.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
        shadowOf(Looper.getMainLooper()).idle();
        // A completion broadcast that carries a download id other than the one queued must leave
        // the row's progress showing.
        assertEquals(View.VISIBLE, progress.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the chat must unregister its download-complete receiver; any receiver still
        // matching the action fails the check.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void locationSelectedIsSentAndShown() throws Exception {
        ChatActivity chat = openChat("+491513000024", "+491513000025");
        ShadowActivity.IntentForResult selecting = choose(chat, R.id.locationPickerButton);
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, selecting.intent).setup().get();
        // A one-element array lets the lambda hand the map out; getMapAsync delivers it only once
        // the looper is idled.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) select.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera target becomes the chosen point, and tapping the send panel returns it as the
        // screen's result.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.5, 13.25), 15));
        select.findViewById(R.id.sendLocationPanel).performClick();
        shadowOf(chat).receiveResult(selecting.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        sentAttachment("location");
        ShowLocationActivity show = Robolectric.buildActivity(ShowLocationActivity.class, openMessage(chat)).setup().get();
        ((SupportMapFragment) show.getSupportFragmentManager().findFragmentById(R.id.show_location_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The show screen centres its camera on the stored coordinates, so 52.5, 13.25 must come
        // back unchanged.
        assertEquals(new LatLng(52.5, 13.25), map[0].getCameraPosition().target);
    }

    @Test
    public void failedLocationUploadShowsNoLoadingOnTheNextStart() throws Exception {
        ChatActivity chat = openChat("+491513000034", "+491513000035");
        ShadowActivity.IntentForResult selecting = choose(chat, R.id.locationPickerButton);
        // Logging the session out on the server before the result arrives makes the location
        // upload fail.
        TestApp.call("POST", "/v1/auth/logout", new AppPreferences(chat).getAuthToken(), "\"\"");
        Bundle location = new Bundle();
        location.putParcelable(SelectLocationActivity.LAT_LNG, new LatLng(1, 2));
        // The result is built by hand in the shape the chat reads: a Bundle under EXTRA_LOCAL_ONLY
        // holding the LatLng under LAT_LNG.
        shadowOf(chat).receiveResult(selecting.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_LOCAL_ONLY, location));
        // The failure is seen through the Answers log line reporting the location send as false.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("Answers").stream().anyMatch(log -> log.msg.contains("Location=false")));
        controller.pause().stop().start();
        // Stopping and starting again must not bring a loading dialog back; dialogText is empty
        // when none is showing.
        assertEquals("", ChatTest.dialogText());
    }

    @Test
    public void locationScreenIgnoresSendBeforeItsMapAndStopsListeningWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only create() runs, so the map is not ready when send is tapped and the tap must pass
        // without effect; with coarse location granted, one location listener is registered.
        ActivityController<SelectLocationActivity> select = Robolectric.buildActivity(SelectLocationActivity.class).create();
        select.get().findViewById(R.id.sendLocationPanel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager locations = (LocationManager) select.get().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
        // destroy() alone, with no pause or stop first, must remove the listener.
        select.destroy();
        assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());
    }

    @Test
    public void videoPickedIsSentAndPlayed() throws Exception {
        ChatActivity chat = openChat("+491513000026", "+491513000027");
        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{2});
        ShadowActivity.IntentForResult picking = choose(chat, R.id.videoGalleryButton);
        // The gallery result carries a file path under fileExtraPath rather than a content URI.
        shadowOf(chat).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().putExtra("fileExtraPath", video.getPath()));

        Attachment attachment = sentAttachment("video");
        Intent play = openMessage(chat);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(attachment.getData()), play.getData());
        assertEquals("video/*", play.getType());
    }
}
