/*
 * Finds the required chat name TextView in a chat row and stores it in the holder's chatName;
 * unbind sets it back to null.
 */
package com.calraria.android.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class ChatListFragment$ChatViewHolder$$ViewBinder<T extends com.calraria.android.ui.chat.ChatListFragment.ChatViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the row layout lacks this id, naming the field in its
        // message.
        view = finder.findRequiredView(source, R.id.chat_list_item_name, "field 'chatName'");
        target.chatName = finder.castView(view, R.id.chat_list_item_name, "field 'chatName'");
    }

    @Override public void unbind(T target) {
        target.chatName = null;
    }
}
