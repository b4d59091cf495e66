/*
 * Connects a left-side message row to its layout. The parent binder fills the shared message views
 * first, then the guest name text view is looked up by id. On unbind, that field is cleared after
 * the parent clears its own.
 */
package com.calraria.android.ui.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class MessagesRecyclerAdapter$LeftMessageViewHolder$$ViewBinder<T extends MessagesRecyclerAdapter.LeftMessageViewHolder> extends MessagesRecyclerAdapter$MessageViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_guest_name, "field 'guestName'");
    target.guestName = finder.castView(view, R.id.message_guest_name, "field 'guestName'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.guestName = null;
  }
}
