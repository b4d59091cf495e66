/*
 * Settings screen that shows the sound and vibration switches, the user's phone number and the app
 * version from preferences, and writes each switch change back through onCheckedChanged. The
 * background image can come from a file picker or a camera capture, or be reset to the default.
 * Both picker and camera go through startActivityForResult to onActivityResult, which stores the
 * path in preferences and redraws the rounded preview, and onResume redraws it too. The camera
 * flow relies on capturedImageURI being set before the capture starts, and it is kept across
 * recreation through the saved-state bundle. The screen also invites every phone-listed contact
 * through apiService, cancels that request in onStop, and opens the bug-report email, font and
 * terms screens.
 */
package com.calraria.android.ui.settings;

import android.Manifest;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavolia.filepickerlibrary.FilePickerActivity;
import com.quavolia.filepickerlibrary.enums.FileScopeType;
import com.quavolia.filepickerlibrary.enums.FileType;
import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.main.ContactsSelectionHandler;
import com.calraria.android.ui.utils.ImageUtils;
import com.calraria.android.ui.widget.RowListItem;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.DateUtils;
import com.calraria.android.utils.Utils;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import retrofit.client.Response;

import rx.Subscriber;
import rx.Subscription;

/**
 * Acts as the checked-change listener for both switches, and as the ContactsSelectionHandler whose
 * handleSelectedContacts the invite dialog calls. preferences, contactsHolder and apiService are
 * not declared here and are inherited from BaseActivity.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ContactsSelectionHandler {

    /**
     * Request codes for the camera and email flows must stay distinct from 103, which
     * onActivityResult uses for the file picker.
     */
    private static final int CAMERA_CAPTURE_REQUEST_CODE = 1543;
    /**
     * This is a permission request code, matched only in onRequestPermissionsResult. It does not
     * share a space with the activity-result codes.
     */
    private static final int REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE = 11;
    private static final int REQUEST_SEND_EMAIL = 1545;

    /**
     * The MediaStore entry created just before the camera starts. It is the fallback when the
     * camera result carries no data URI.
     */
    private Uri capturedImageURI;
    /**
     * The bound views are assigned by the view binder before initViews runs, and are null after
     * unbind.
     */
    @Bind(R.id.act_settings_change_bg_color)
    protected ImageView changeBackgroundImageButton;
    @Bind(R.id.act_settings_silent)
    protected SwitchCompat soundAlertSwitch;
    @Bind(R.id.act_settings_vibrating)
    protected SwitchCompat vibratingSwitch;
    @Bind(R.id.act_settings_my_number)
    protected TextView myNumberTextView;
    @Bind(R.id.act_settings_version)
    protected TextView versionNameTV;
    @Bind(R.id.act_settings_report_bug)
    protected RowListItem reportBugButton;

    /**
     * Holds the latest invite request so onStop can cancel it.
     */
    private Subscription inviteSubscription;

    @Override
    protected int getContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring this before anything else lets a camera result that arrives after the activity
        // is recreated still find the entry.
        if (savedInstanceState != null) {
            capturedImageURI = savedInstanceState.getParcelable("capturedImageURI");
        }
        initViews();
    }

    private void initViews() {
        // Checked states are set before the listeners are attached, so loading the stored values
        // does not trigger onCheckedChanged writes or analytics events.
        soundAlertSwitch.setChecked(preferences.isSoundSilent());
        vibratingSwitch.setChecked(preferences.isVibrating());
        soundAlertSwitch.setOnCheckedChangeListener(this);
        vibratingSwitch.setOnCheckedChangeListener(this);
        myNumberTextView.setText(getString(R.string.my_phone_number, preferences.getPhoneNumber()));
        versionNameTV.setText(Utils.getVersionName());
    }

    @OnClick(R.id.act_settings_invite_contacts)
    protected void onInviteContactsClick() {
        contactsHolder.getTiddleContacts();
        // The invite list is the key set of the phone-keyed contact map, so each phone number
        // appears once even if several contacts list it.
        Set<String> phonesSet = contactsHolder.getContactsListedByPhones().keySet();
        final String[] phones = new String[phonesSet.size()];
        phonesSet.toArray(phones);
        // An empty key set gives a zero-length array, which shows a toast instead of the
        // confirmation dialog.
        if (phones != null && phones.length > 0) {
            // OK invites every listed number at once through handleSelectedContacts. The negative
            // button only records the cancel.
            new AlertDialog.Builder(this).setPositiveButton(getString(R.string.ok), (dialog, which) -> handleSelectedContacts(Arrays.asList(phones)))
            .setNegativeButton(getString(R.string.no), (dialog, which) -> AnalyticsUtil.inviteContactsCanceled())
            .setMessage(getString(R.string.submit_invitation_message)).create().show();
        } else {
            Toast.makeText(this, getString(R.string.empty_contacts_list), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.act_settings_term_and_conditions)
    protected void onTermsAndConditionsClick(final View view) {
        // Starts the terms screen 300 ms later through the clicked view's message queue, not right
        // away.
        view.postDelayed(() -> TermsAndConditionsActivity.startActivity(SettingsActivity.this), 300);
    }

    @OnClick(R.id.act_settings_silent_bg)
    protected void onSilentBgClick() {
        // Going through setChecked always flips the state, which fires onCheckedChanged, so a tap
        // on the row saves and logs exactly like a tap on the switch.
        soundAlertSwitch.setChecked(!soundAlertSwitch.isChecked());
    }

    @OnClick(R.id.act_settings_vibrating_bg)
    protected void onVibratingBgClick() {
        vibratingSwitch.setChecked(!vibratingSwitch.isChecked());
    }

    @OnClick(R.id.act_settings_change_font)
    protected void onChangeFontClick() {
        ChangeFontActivity.startActivity(this);
    }

    @OnClick(R.id.act_settings_change_bg_color)
    protected void onPickBackgroundClick() {
        // The dialog acts on array positions: index 0 opens the picker and index 1 opens the
        // camera, and any other index does nothing. The array's order must match these checks.
        final String[] items = getResources().getStringArray(R.array.image_pick_selector);
        new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.change_background_label).setItems(items, (dialog, which) -> {
            if (which == 0) {
                pickImage();
                AnalyticsUtil.backgroundExistedPressed();
            } else if (which == 1) {
                openCamera();
                AnalyticsUtil.backgroundCameraPressed();
            }
        }).setNegativeButton(R.string.cancel, (dialog, which) -> AnalyticsUtil.backgroundChangeCanceled()).setPositiveButton(R.string.restore_default_label, (dialog, which) -> {
            preferences.setBackgroundImagePath(null);
            initBackgroundImageButton();
            AnalyticsUtil.backgroundRestorePressed();
        }).show();
    }

    private void openCamera() {
        // When permission is missing, the request goes out and the capture resumes from
        // onRequestPermissionsResult once it is granted.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE)) {
            startCapturingImage();
        }
    }

    protected void startCapturingImage() {
        final PackageManager packageManager = getPackageManager();
        // A device without a camera feature gets no capture and no message.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
            // A MediaStore row is inserted first so its URI can go to the camera as EXTRA_OUTPUT
            // and be read back after capture.
            capturedImageURI = SettingsActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
            // The capture is launched only if some activity can handle the intent.
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(takePictureIntent, CAMERA_CAPTURE_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false and
     * requests the permission, after a rationale when one should be shown.
     */
    private boolean isPermissionGranted(String permissionNeeded, int requestCode) {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(this, permissionNeeded) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionNeeded)) {
                toast(R.string.storage_permission_rationale);
            }
            ActivityCompat.requestPermissions(this, new String[]{permissionNeeded}, requestCode);
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored. Otherwise the storage request code restarts the
        // capture when the permission is granted, and logs the outcome either way.
        if (grantResults.length > 0) {
            boolean permissionGranted;
            switch (requestCode) {
                case REQUEST_PHOTO_WRITE_EXTERNAL_STORAGE:
                    permissionGranted = Utils.isPermissionGranted(grantResults);
                    if (permissionGranted) {
                        startCapturingImage();
                    }
                    AnalyticsUtil.grantStoragePermission(permissionGranted);
                    break;
            }
        }
    }

    private void pickImage() {
        // The file-picker extras limit it to images in all scopes. onActivityResult reads the
        // chosen path from the "fileExtraPath" extra under request code 103.
        Intent i = new Intent(SettingsActivity.this, FilePickerActivity.class);
        i.putExtra("scopeType", FileScopeType.ALL);
        i.putExtra("requestCode", 102);
        i.putExtra("intentExtraColorId", android.R.color.holo_green_dark);
        i.putExtra("mimeType", FileType.IMAGE);
        startActivityForResult(i, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results are handled. For CANCELED, only the email flow is logged.
        if (RESULT_OK == resultCode) {
            String imagePath;
            switch (requestCode) {
                case 103:
                    imagePath = data.getStringExtra("fileExtraPath");
                    // A null path leaves the stored background unchanged.
                    if (imagePath != null) {
                        preferences.setBackgroundImagePath(imagePath);
                        initBackgroundImageButton();
                    }
                    break;
                case CAMERA_CAPTURE_REQUEST_CODE:
                    // The data URI is used when the camera returns one. Otherwise the code falls
                    // back to the entry that startCapturingImage created.
                    final Uri capturedPhotoUri = data != null && data.getData() != null ?
                            data.getData() : capturedImageURI;
                    imagePath = getPath(capturedPhotoUri);
                    if (requestCode == CAMERA_CAPTURE_REQUEST_CODE) {
                        // The gallery copy is made before the background is stored. A failed copy
                        // is only printed, so the background is still set.
                        addToGallery(imagePath);
                    }
                    preferences.setBackgroundImagePath(imagePath);
                    initBackgroundImageButton();
                    break;
                case REQUEST_SEND_EMAIL:
                    AnalyticsUtil.reportBugEmailed();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_SEND_EMAIL:
                    AnalyticsUtil.reportBugCancel();
                    break;
            }
        }
    }

    private void addToGallery(String imagePath) {
        // The gallery title is the app name, an underscore, and the current time formatted by
        // DateUtils.localDateFormat.
        final String imgName = getString(R.string.app_name) + "_" + DateUtils.localDateFormat.format(new Date());
        final String imgDescription = getString(R.string.photo_description);
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, imgName, imgDescription);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a URI into a file path by querying its DATA column. If the resolver returns no cursor,
     * the URI's own path is used instead. A null URI gives null, and the camera branch then stores
     * null, the same as restoring the default.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    @OnClick(R.id.act_settings_report_bug)
    protected void onReportBugClick() {
        // The button is disabled for 100 ms, so a double tap cannot start two email intents.
        reportBugButton.setClickable(false);
        reportBugButton.postDelayed(() -> reportBugButton.setClickable(true), 100L);
        Intent email = Utils.getReportBugIntent(this, preferences.getPhoneNumber());
        // The email result comes back under REQUEST_SEND_EMAIL, where it is logged as sent or
        // cancelled.
        startActivityForResult(email, REQUEST_SEND_EMAIL);
        AnalyticsUtil.reportBugPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.settingsScreenViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is redrawn each time the screen comes back to the foreground, so it matches
        // the stored path.
        initBackgroundImageButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putParcelable("capturedImageURI", capturedImageURI);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing in onStop stops the invite callbacks from running, so neither the dialog
        // dismissal nor the toast happens after the screen stops.
        if (inviteSubscription != null && !inviteSubscription.isUnsubscribed()) {
            inviteSubscription.unsubscribe();
        }
    }

    private void initBackgroundImageButton() {
        // The redraw is posted to the button's queue, so it runs after any pending work on that
        // view.
        changeBackgroundImageButton.post(() -> ImageUtils.setRoundedBitmapToImageView(changeBackgroundImageButton, preferences.getBackgroundImagePath()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes on the view id, so one listener serves both switches. Any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.act_settings_silent:
                preferences.setSoundSilent(isChecked);
                AnalyticsUtil.silentModeSwitched(isChecked);
                break;
            case R.id.act_settings_vibrating:
                preferences.setVibrating(isChecked);
                AnalyticsUtil.vibrateModeSwitched(isChecked);
                break;
        }
    }

    public static void startActivity(Context callerActivity) {
        Intent intent = new Intent(callerActivity, SettingsActivity.class);
        callerActivity.startActivity(intent);
    }

    /**
     * Sends invitations to the selected contacts.
     * @param selectedContacts phone numbers of the contacts to invite
     */
    @Override
    public void handleSelectedContacts(Collection<String> selectedContacts) {
        // An empty collection sends nothing and shows no loading dialog.
        if (selectedContacts.size() > 0) {
            showLoadingDialog();
            final String[] convertedPhones = selectedContacts.toArray(new String[selectedContacts.size()]);
            inviteSubscription = apiService.inviteFriends(convertedPhones, new Subscriber<Response>() {
                @Override
                public void onCompleted() {
                    // do nothing
                }

                @Override
                public void onError(Throwable e) {
                    // Both onError and onNext dismiss the loading dialog before showing their
                    // toast.
                    dismissLoadingDialog();
                    Toast.makeText(CalraRia.appContext(), getString(R.string.invitation_failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(Response response) {
                    dismissLoadingDialog();
                    Toast.makeText(CalraRia.appContext(), getString(R.string.invitation_success), Toast.LENGTH_SHORT).show();

                    AnalyticsUtil.inviteContactsSucceed();
                    AnalyticsUtil.successfullyInvited();
                }
            });
        }
    }

    @Override
    public void updateTitle() {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // The title is settings_title when the content container holds no fragment, and
            // contacts otherwise.
            final Fragment visiableFrag = getFragmentManager().findFragmentById(android.R.id.content);
            actionbar.setTitle(visiableFrag == null ? R.string.settings_title : R.string.contacts);
        }
    }

}
