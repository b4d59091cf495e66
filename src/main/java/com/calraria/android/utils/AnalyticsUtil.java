/*
 * Sends user-interface analytics to Answers. Each public method builds an event named after a
 * screen or feature, attaches one or more attributes that describe the action, and hands the event
 * to Answers. Private helpers create a new CustomEvent with the right name for each area, and a
 * few also add a sub-category such as "Message Sent" before the caller adds the detail. Booleans
 * are sent as the strings "true" or "false", while counts and sizes go through the numeric
 * attribute overload. The class holds no state, so its methods can be called in any order.
 */
package com.calraria.android.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.maps.model.LatLng;

public class AnalyticsUtil {
    private static final String EMPTY = "";
    /**
     * Event names, one per screen or feature, shared by the helper methods below.
     */
    private static final String LAUNCH_SCREEN = "Launch Screen";
    private static final String REGISTRATION = "Registration";
    private static final String VERIFICATION = "Verification";
    private static final String CHATS = "Chats";
    private static final String CHAT_MEMBERS = "Chat Members";
    private static final String SETTINGS = "Settings";
    private static final String TERMS_CONDITIONS = "Terms And Conditions";
    private static final String REPORT_BUG = "Report Bug";
    private static final String GRAND_PERMISSION = "Grant Permission";
    private static final String CONTACTS = "Contacts";
    private static final String CHAT = "Chat";
    private static final String CHANGE_FONT = "Change Font";
    private static final String SEND_LOCATION = "Send Location";

    /**
     * Single path for every custom event; the built-in invite and login events at the end call
     * Answers directly instead.
     */
    private static void logEvent(CustomEvent customEvent) {
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * All permission results share one event: the attribute key names the permission and the value
     * is the result, e.g. grantStoragePermission(false) logs Storage="false".
     */
    private static CustomEvent getPermEvent() {
        return new CustomEvent(GRAND_PERMISSION);
    }

    public static void grantLocationPermission(boolean isGranted) {
        logEvent(getPermEvent().putCustomAttribute("Location", Boolean.toString(isGranted)));
    }

    public static void grantContactsPermission(boolean isGranted) {
        logEvent(getPermEvent().putCustomAttribute("Contacts", Boolean.toString(isGranted)));
    }

    public static void grantStoragePermission(boolean isGranted) {
        logEvent(getPermEvent().putCustomAttribute("Storage", Boolean.toString(isGranted)));
    }

    private static CustomEvent getLaunchEvent() {
        return new CustomEvent(LAUNCH_SCREEN);
    }

    public static void launchScreenViewed() {
        logEvent(getLaunchEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    public static void launchStartPressed() {
        logEvent(getLaunchEvent().putCustomAttribute("Start Pressed", EMPTY));
    }

    /**
     * Registration events cover the phone-number flow; the country and number methods put the
     * caller's value into the attribute unchanged.
     */
    private static CustomEvent getRegEvent() {
        return new CustomEvent(REGISTRATION);
    }

    public static void regScreenViewed() {
        logEvent(getRegEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    public static void regCountryChanged(String newCountryCode) {
        logEvent(getRegEvent().putCustomAttribute("Country Changed", newCountryCode));
    }

    public static void regContinuePressed( ) {
        logEvent(getRegEvent().putCustomAttribute("Continue Pressed", EMPTY));
    }

    public static void regNumberConfirmed(String phoneNumber) {
        logEvent(getRegEvent().putCustomAttribute("Phone Number Confirmed", phoneNumber));
    }

    public static void regNumberEditPressed() {
        logEvent(getRegEvent().putCustomAttribute("Phone Number Edit Pressed", EMPTY));
    }

    private static CustomEvent getVerifyEvent() {
        return new CustomEvent(VERIFICATION);
    }

    public static void verifyScreenViewed() {
        logEvent(getVerifyEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    public static void verifyResendPressed() {
        logEvent(getVerifyEvent().putCustomAttribute("Send Again Pressed", EMPTY));
    }

    public static void verifyOkPressed(String confirmationCode) {
        logEvent(getVerifyEvent().putCustomAttribute("OK Pressed", EMPTY));
    }

    private static CustomEvent getContactsEvent() {
        return new CustomEvent(CONTACTS);
    }

    public static void contactsScreenViewed() {
        logEvent(getContactsEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    /**
     * The search text becomes the attribute value as given, so each distinct query is logged as a
     * separate value.
     */
    public static void contactsSearched(String searchText) {
        logEvent(getContactsEvent().putCustomAttribute("Searched", searchText));
    }

    public static void contactAddPressed() {
        logEvent(getContactsEvent().putCustomAttribute("Add Pressed", EMPTY));
    }

    public static void contactAdded() {
        logEvent(getContactsEvent().putCustomAttribute("Contact Added", EMPTY));
    }

    private static CustomEvent getChatsEvent() {
        return new CustomEvent(CHATS);
    }

    public static void chatsScreenViewed() {
        logEvent(getChatsEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    public static void chatsGroupPressed() {
        logEvent(getChatsEvent().putCustomAttribute("Group Pressed", EMPTY));
    }

    /**
     * selected uses the numeric overload, e.g. 3 logs Contacts Selected=3 as a number rather than
     * a string.
     */
    public static void chatsContactsSelected(int selected) {
        logEvent(getChatsEvent().putCustomAttribute("Contacts Selected", selected));
    }

    public static void chatsGroupNameCanceled() {
        logEvent(getChatsEvent().putCustomAttribute("Group Name - Canceled", EMPTY));
    }

    public static void chatsGroupCreated() {
        logEvent(getChatsEvent().putCustomAttribute("Group Name - Created", EMPTY));
    }

    private static CustomEvent getSettingsEvent() {
        return new CustomEvent(SETTINGS);
    }

    public static void settingsScreenViewed() {
        logEvent(getSettingsEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    /**
     * Logs the new switch state, e.g. turning silent mode on logs "Silent - Value Changed"="true".
     */
    public static void silentModeSwitched(boolean isOn) {
        logEvent(getSettingsEvent().putCustomAttribute("Silent - Value Changed", Boolean.toString(isOn)));
    }

    public static void vibrateModeSwitched(boolean isOn) {
        logEvent(getSettingsEvent().putCustomAttribute("Vibrating - Value Changed", Boolean.toString(isOn)));
    }

    /**
     * Each background choice gets its own key under the Settings event, rather than one shared key
     * with different values.
     */
    public static void backgroundExistedPressed() {
        logEvent(getSettingsEvent().putCustomAttribute("Change Background - Choose Existing Pressed", EMPTY));
    }

    public static void backgroundCameraPressed() {
        logEvent(getSettingsEvent().putCustomAttribute("Change Background - Take Photo Pressed", EMPTY));
    }

    public static void backgroundRestorePressed() {
        logEvent(getSettingsEvent().putCustomAttribute("Change Background - Restore Defaults Pressed", EMPTY));
    }

    public static void backgroundChangeCanceled() {
        logEvent(getSettingsEvent().putCustomAttribute("Change Background - Canceled", EMPTY));
    }

    public static void inviteContactsSucceed() {
        logEvent(getSettingsEvent().putCustomAttribute("Invite Contacts - Success", EMPTY));
    }

    public static void inviteContactsCanceled() {
        logEvent(getSettingsEvent().putCustomAttribute("Invite Contacts - Canceled", EMPTY));
    }

    /**
     * Terms And Conditions has no helper method because this is its only event.
     */
    public static void termsScreenViewed() {
        logEvent(new CustomEvent(TERMS_CONDITIONS).putCustomAttribute("Screen Viewed", EMPTY));
    }

    private static CustomEvent getBugEvent() {
        return new CustomEvent(REPORT_BUG);
    }

    public static void reportBugPressed() {
        logEvent(getBugEvent().putCustomAttribute("Button Pressed", EMPTY));
    }

    public static void reportBugCancel() {
        logEvent(getBugEvent().putCustomAttribute("Email - Canceled", EMPTY));
    }

    public static void reportBugEmailed() {
        logEvent(getBugEvent().putCustomAttribute("Email - Sent", EMPTY));
    }

    /**
     * Base for every Chat event; the three helpers below each start from this with a sub-category
     * attribute already added.
     */
    private static CustomEvent getChatEvent() {
        return new CustomEvent(CHAT);
    }

    /**
     * Each call starts from a new Chat event, so a message event carries only "Message Sent" plus
     * the one detail its caller adds.
     */
    private static CustomEvent getMessageEvent() {
        return getChatEvent().putCustomAttribute("Message Sent", EMPTY);
    }

    private static CustomEvent getAttachmentPressed() {
        return getChatEvent().putCustomAttribute("Attachment Pressed", EMPTY);
    }

    private static CustomEvent getAttachmentUploaded() {
        return getChatEvent().putCustomAttribute("Attachment Upload", EMPTY);
    }

    public static void chatScreenViewed() {
        logEvent(getChatEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    /**
     * The key gives the message kind and the value gives the delivery result, e.g.
     * chatTextSent(true) logs a Chat event with "Message Sent" and Text="true".
     */
    public static void chatTextSent(boolean isDelivered) {
        logEvent(getMessageEvent().putCustomAttribute("Text", Boolean.toString(isDelivered)));
    }

    public static void chatImageSent(boolean isDelivered) {
        logEvent(getMessageEvent().putCustomAttribute("Photo", Boolean.toString(isDelivered)));
    }

    public static void chatVideoSent(boolean isDelivered) {
        logEvent(getMessageEvent().putCustomAttribute("Video", Boolean.toString(isDelivered)));
    }

    public static void chatLocationSent(boolean isDelivered) {
        logEvent(getMessageEvent().putCustomAttribute("Location", Boolean.toString(isDelivered)));
    }

    public static void chatFileSent(boolean isDelivered) {
        logEvent(getMessageEvent().putCustomAttribute("File", Boolean.toString(isDelivered)));
    }

    /**
     * Attachment menu choices log a Chat event that holds "Attachment Pressed" plus the chosen
     * option as a second key.
     */
    public static void choosePhotoPressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Choose photo", EMPTY));
    }

    public static void chooseVideoPressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Choose video", EMPTY));
    }

    public static void takePhotoPressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Take Photo", EMPTY));
    }

    public static void takeVideoPressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Take Video", EMPTY));
    }

    public static void sendLocationPressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Send location", EMPTY));
    }

    public static void chooseFilePressed() {
        logEvent(getAttachmentPressed().putCustomAttribute("Choose file", EMPTY));
    }

    /**
     * Upload results mirror the message-sent methods but fall under "Attachment Upload", e.g.
     * attachmentUploadVideo(false) logs Video="false".
     */
    public static void attachmentUploadImage(boolean isUploaded) {
        logEvent(getAttachmentUploaded().putCustomAttribute("Photo", Boolean.toString(isUploaded)));
    }

    public static void attachmentUploadVideo(boolean isUploaded) {
        logEvent(getAttachmentUploaded().putCustomAttribute("Video", Boolean.toString(isUploaded)));
    }

    public static void attachmentUploadLocation(boolean isUploaded) {
        logEvent(getAttachmentUploaded().putCustomAttribute("Location", Boolean.toString(isUploaded)));
    }

    public static void attachmentUploadFile(boolean isUploaded) {
        logEvent(getAttachmentUploaded().putCustomAttribute("File", Boolean.toString(isUploaded)));
    }

    /**
     * Pair chats always record 2 participants, while createGroupChat takes the count from the
     * caller; e.g. 5 logs Created Chat="Group" and Participants=5.
     */
    public static void createPairChat() {
        logEvent(getChatEvent().putCustomAttribute("Created Chat", "Pair").putCustomAttribute("Participants", 2));
    }

    public static void createGroupChat(int participants) {
        logEvent(getChatEvent().putCustomAttribute("Created Chat", "Group").putCustomAttribute("Participants", participants));
    }

    public static void chatSmsLimitReached() {
        logEvent(getChatEvent().putCustomAttribute("SMS Limit Reached", EMPTY));
    }

    /**
     * Logged with no attributes, so only the event name is recorded.
     */
    public static void chatMembersViewed() {
        logEvent(new CustomEvent(CHAT_MEMBERS));
    }

    public static CustomEvent getLocationEvent() {
        return new CustomEvent(SEND_LOCATION);
    }

    public static void locationScreenViewed() {
        logEvent(getLocationEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    public static void locationSelectionCanceled() {
        logEvent(getLocationEvent().putCustomAttribute("Cancel Pressed", EMPTY));
    }

    /**
     * Coordinates are sent as decimal strings through Double.toString, e.g. latitude 51.5 becomes
     * "51.5". A null location throws NullPointerException before anything is logged.
     */
    public static void locationSelectionSubmitted(LatLng location) {
        logEvent(getLocationEvent().putCustomAttribute("Location Selected", EMPTY)
                .putCustomAttribute("Latitude", Double.toString(location.latitude))
                .putCustomAttribute("Longitude", Double.toString(location.longitude)));
    }

    private static CustomEvent getFontEvent() {
        return new CustomEvent(CHANGE_FONT);
    }

    public static void fontScreenViewed() {
        logEvent(getFontEvent().putCustomAttribute("Screen Viewed", EMPTY));
    }

    /**
     * hex is forwarded as given; its format is whatever the caller supplies.
     */
    public static void fontInColorChanged(String hex) {
        logEvent(getFontEvent().putCustomAttribute("Incoming Color Changed", hex));
    }

    public static void fontOutColorChanged(String hex) {
        logEvent(getFontEvent().putCustomAttribute("Outgoing Color Changed", hex));
    }

    /**
     * size uses the numeric overload, like chatsContactsSelected.
     */
    public static void fontSizeChaged(int size) {
        logEvent(getFontEvent().putCustomAttribute("Font Size Changed", size));
    }

    public static void fontFamilyChanged(String font) {
        logEvent(getFontEvent().putCustomAttribute("Font Style Changed", font));
    }

    /**
     * Restoring the defaults is logged as a font style change to "Default", so it produces the
     * same event as choosing a style with that name.
     */
    public static void fontRestoreDefault() {
        fontFamilyChanged("Default");
    }

    /**
     * Uses Answers' built-in invite event instead of a custom event, always with the method "SMS".
     */
    public static void successfullyInvited() {
        Answers.getInstance().logInvite(new InviteEvent()
                .putMethod("SMS"));
    }

    /**
     * Built-in login event with the method "SMS" and the outcome passed in, so both successes and
     * failures are logged.
     */
    public static void loginResultGetted(boolean isSucceeded) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("SMS")
                .putSuccess(isSucceeded));
    }
}
