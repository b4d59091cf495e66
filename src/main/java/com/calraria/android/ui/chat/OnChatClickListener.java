/*
 * Receives the chosen chat on a tap or on a long press.
 */
package com.calraria.android.ui.chat;

import com.calraria.android.model.Chat;

public interface OnChatClickListener {
    void onChatClick(Chat chat);
    void onChatLongClick(Chat chat);
}
