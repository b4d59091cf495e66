/*
 * Classifies a Chat by its chat type string. isGroup and isPair return true only on an exact,
 * case-sensitive match with "group" or "pair", and return false for a null chat, a null or empty
 * type, or any other value.
 */
package com.calraria.android.utils;

import android.text.TextUtils;

import com.calraria.android.model.Chat;

public class RealmUtils {

    public static final String TYPE_PAIR = "pair";
    public static final String TYPE_GROUP = "group";

    public static boolean isGroup(Chat chat) {
        boolean result = false;
        if (chat != null) {
            String chatType = chat.getChatType();
            if (!TextUtils.isEmpty(chatType) && chatType.equals(TYPE_GROUP)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isPair(Chat chat) {
        boolean result = false;
        if (chat != null) {
            String chatType = chat.getChatType();
            if (!TextUtils.isEmpty(chatType) && chatType.equals(TYPE_PAIR)) {
                result = true;
            }
        }

        return result;
    }
}
