/*
 * Binds ChatActivity's layout views to its fields, wires two click handlers, and clears those
 * fields again on unbind. bind looks up each id in source through findRequiredView, so any missing
 * view fails the whole bind, then casts each view to its field's type. The send button gets both a
 * field and a handler that calls onSendClick. The media button gets only a handler that calls
 * onChooseMedia. unbind nulls the seven fields but leaves the listeners on the views.
 */
package com.calraria.android.ui.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class ChatActivity$$ViewBinder<T extends com.calraria.android.ui.chat.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_container, "field 'chatContainerLayout'");
    target.chatContainerLayout = finder.castView(view, R.id.chat_container, "field 'chatContainerLayout'");
    view = finder.findRequiredView(source, R.id.chat_message_edit_text, "field 'messageET'");
    target.messageET = finder.castView(view, R.id.chat_message_edit_text, "field 'messageET'");
    view = finder.findRequiredView(source, R.id.chat_send_message_btn, "field 'sendMessageBtn' and method 'onSendClick'");
    target.sendMessageBtn = finder.castView(view, R.id.chat_send_message_btn, "field 'sendMessageBtn'");
    // DebouncingOnClickListener debounces taps, so a rapid double tap reaches onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onSendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.messages_list, "field 'messagesList'");
    target.messagesList = finder.castView(view, R.id.messages_list, "field 'messagesList'");
    view = finder.findRequiredView(source, R.id.chat_background_img, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.chat_background_img, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.participants_list, "field 'participantsList'");
    target.participantsList = finder.castView(view, R.id.participants_list, "field 'participantsList'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    // The media button has no field, only a bound click, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.send_media_button, "method 'onChooseMedia'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onChooseMedia();
      }
    });
  }

  @Override public void unbind(T target) {
    target.chatContainerLayout = null;
    target.messageET = null;
    target.sendMessageBtn = null;
    target.messagesList = null;
    target.backgroundImage = null;
    target.participantsList = null;
    target.drawerLayout = null;
  }
}
