/*
 * Robolectric tests for the settings screen, the background chooser and the font and colour
 * screen; the font and colour settings are checked on real chat bubbles. click and
 * chooseBackground tap a view and idle the main looper, so the handlers have run before the
 * asserts. pickColour finds the ColorPickerView inside a dialog with the recursive find, taps one
 * swatch, presses a button and returns the selected colour. Each test logs in first. Some reuse
 * ContactsTest.phonebook or server calls to build contacts and chats.
 */
package com.calraria.android.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.TestApp;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Chat;
import com.calraria.android.ui.chat.ChatActivity;
import com.calraria.android.ui.main.ContactsListFragment;
import com.calraria.android.ui.main.ContactsTest;
import com.flask.colorpicker.ColorPickerView;
import com.google.gson.JsonObject;
import com.quavolia.filepickerlibrary.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and fonts.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshProcess() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void settingsShowNumberAndVersionKeepTheSwitchesAndOpenTermsAndBugMail() throws Exception {
        TestApp.logIn("+491514000001");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen shows the logged-in number and version "1.0".
        assertEquals("My number: +491514000001", ((TextView) activity.findViewById(R.id.act_settings_my_number)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.act_settings_version)).getText().toString());

        // Each tap goes to a switch's row rather than the switch. After one tap, a new activity
        // reads both switches as off, so they started on and the change was saved.
        click(activity, R.id.act_settings_silent_bg);
        click(activity, R.id.act_settings_vibrating_bg);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.act_settings_silent)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.act_settings_vibrating)).isChecked());

        click(activity, R.id.act_settings_term_and_conditions);
        // Letting 300 ms of delayed work run means the terms activity has been started before its
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The terms screen loads the bundled terms_of_use.html asset.
        assertEquals("file:///android_asset/terms_of_use.html", shadowOf((WebView) terms.findViewById(R.id.terms_web_view)).getLastLoadedUrl());

        click(activity, R.id.act_settings_report_bug);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("+491514000001"));
    }

    @Test
    public void invitingThePhonebookContactsIsConfirmedByTheServer() throws Exception {
        TestApp.logIn("+491514000002");
        // The flag is static, so setting it here holds for the rest of the JVM unless something
        // resets it.
        ContactsListFragment.CONTACTS_ACCESS_GRANTED = true;
        ContactsTest.phonebook("Ann", "+491514000009");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity, R.id.act_settings_invite_contacts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast is only shown once the server has answered the invitation request.
        TestApp.waitFor(() -> "Invitations sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backgroundComesFromThePickerOrTheCameraAndIsRestored() throws Exception {
        TestApp.logIn("+491514000003");
        PackageManager packageManager = CalraRia.app().getPackageManager();
        // The camera feature and an activity that handles ACTION_IMAGE_CAPTURE make the camera
        // choice available.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AppPreferences preferences = new AppPreferences(CalraRia.app());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any choice, the button already shows a default drawable.
        assertNotNull(activity.changeBackgroundImageButton.getDrawable());
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Item 1 is the camera choice. While the rationale flag is set, it shows the rationale
        // toast and requests storage permission instead of starting the camera.
        chooseBackground(activity, 1);
        assertEquals(activity.getString(R.string.storage_permission_rationale), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(CalraRia.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        chooseBackground(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The file is created before the picker is built, so the picker lists it at position 0.
        File image = new File(Environment.getExternalStorageDirectory(), "bg.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // The picker's own result code and intent are passed back, as the system would deliver
        // them.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(image.getAbsolutePath(), preferences.getBackgroundImagePath());

        chooseBackground(activity, 1);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity is recreated before the camera result arrives, so the output location must
        // survive recreation.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The saved path is the file path behind the output Uri, read from its DATA column.
        Cursor row = activity.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        assertEquals(row.getString(0), preferences.getBackgroundImagePath());

        click(activity, R.id.act_settings_change_bg_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences.getBackgroundImagePath());
        assertNotNull(activity.changeBackgroundImageButton.getDrawable());
    }

    @Test
    public void coloursSizeAndFontFamilyReachTheChatBubbles() throws Exception {
        JsonObject login = TestApp.logIn("+491514000011");
        String other = TestApp.register("+491514000012").get("access_token").getAsString();
        long chatId = TestApp.call("POST", "/v1/chats", other, "{\"participants\":[\"+491514000011\"]}").get("id").getAsLong();
        TestApp.call("POST", "/v1/messages", other, "{\"chat_id\":" + chatId + ",\"text\":\"in\"}");
        TestApp.call("POST", "/v1/messages", login.get("access_token").getAsString(), "{\"chat_id\":" + chatId + ",\"text\":\"out\"}");
        CalraRia.app().getMessagesService().getSyncManager().sync();
        Realm realm = Realm.getDefaultInstance();
        TestApp.waitFor(() -> realm.where(Chat.class).equalTo("id", chatId).count() > 0);
        AppPreferences preferences = new AppPreferences(CalraRia.app());
        ChangeFontActivity activity = Robolectric.buildActivity(ChangeFontActivity.class).setup().get();

        // Swatches 3 and 5 are confirmed with OK and saved. Swatch 7 is chosen with Cancel and
        // leaves the outgoing colour unchanged.
        int incoming = pickColour(activity, R.id.change_incoming_text_color, 3, AlertDialog.BUTTON_POSITIVE);
        int outgoing = pickColour(activity, R.id.change_outgoing_text_color, 5, AlertDialog.BUTTON_POSITIVE);
        pickColour(activity, R.id.change_outgoing_text_color, 7, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(incoming, preferences.getIncomingTextColor());
        assertEquals(outgoing, preferences.getOutgoingTextColor());

        click(activity, R.id.change_font_size);
        SeekBar slider = ShadowDialog.getLatestDialog().findViewById(R.id.changeFontSizeSeekBar);
        // The slider's progress is the size minus MIN_FONT_SIZE. SeekBar clamps -5 to 0 and 100 to
        // its maximum, which maps to MIN_FONT_SIZE and MAX_FONT_SIZE.
        assertEquals(AppPreferences.DEFAULT_FONT_SIZE - AppPreferences.MIN_FONT_SIZE, slider.getProgress());
        slider.setProgress(-5);
        assertEquals(AppPreferences.MIN_FONT_SIZE, preferences.getFontSize());
        slider.setProgress(100);
        assertEquals(AppPreferences.MAX_FONT_SIZE, preferences.getFontSize());

        click(activity, R.id.change_font);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first font in the list is picked, and its saved name is a .ttf file name.
        fonts.getListView().performItemClick(null, 0, 0);
        String font = preferences.getFontName();
        assertTrue(font.endsWith(".ttf"));

        Activity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(CalraRia.app(), ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_ID, chatId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.messages_list);
        // Both messages, "in" and "out", are bound as rows of the chat list.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.message_text);
            // The bubble's colour follows its direction: the incoming colour for "in" and the
            // outgoing colour otherwise.
            assertEquals(text.getText().equals("in") ? incoming : outgoing, text.getCurrentTextColor());
            // The text size is MAX_FONT_SIZE in sp, converted to pixels for this display.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppPreferences.MAX_FONT_SIZE,
                    chat.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
            // The typeface is loaded from the "fonts/" asset folder under the saved name.
            assertEquals("fonts/" + font, shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    private static int pickColour(Activity activity, int row, int swatch, int button) {
        click(activity, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView());
        picker.getChildAt(swatch).performClick();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The selected colour is returned even after Cancel, where the callers ignore it.
        return picker.getSelectedColor();
    }

    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // Searches depth-first through groups and stops at views that are not groups. It returns
        // null when no picker is found, and the caller then throws a NullPointerException.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void chooseBackground(Activity activity, int item) {
        click(activity, R.id.act_settings_change_bg_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work that the click posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
