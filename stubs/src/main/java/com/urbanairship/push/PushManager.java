// Stand-in for Urban Airship's PushManager: the push flags and the channel id of this install.
package com.urbanairship.push;

public class PushManager {
    private final String channelId;
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;

    public PushManager(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setPushEnabled(boolean enabled) {
        // The flag is only stored; no channel is registered or updated.
        pushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }
}
