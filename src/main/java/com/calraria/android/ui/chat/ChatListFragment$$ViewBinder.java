/*
 * Connects ChatListFragment's views. bind looks up the recycler view for chatsList and wires the
 * group button's click to onGroupChatClick, and unbind clears chatsList when the view is
 * destroyed.
 */
package com.calraria.android.ui.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class ChatListFragment$$ViewBinder<T extends com.calraria.android.ui.chat.ChatListFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Both ids are required in the layout; the group button calls onGroupChatClick through a
     * debounced click.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.chats_recycler_view, "field 'chatsList'");
        target.chatsList = finder.castView(view, R.id.chats_recycler_view, "field 'chatsList'");
        view = finder.findRequiredView(source, R.id.chat_list_group_btn, "method 'onGroupChatClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onGroupChatClick();
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the field is cleared; the click listener stays on the button and goes away with the
        // view.
        target.chatsList = null;
    }
}
