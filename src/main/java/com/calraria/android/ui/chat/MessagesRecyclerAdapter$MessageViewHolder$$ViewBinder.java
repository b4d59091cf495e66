/*
 * Looks up the four views every message row shares by id in the row layout and stores them in the
 * holder. Unbind sets the same fields back to null so the holder no longer references those views.
 * The left and right row binders extend this one and call it first.
 */
package com.calraria.android.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class MessagesRecyclerAdapter$MessageViewHolder$$ViewBinder<T extends MessagesRecyclerAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is required, so a layout missing one of these ids makes binding throw; the
    // quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.message_timestamp, "field 'messageTimestamp'");
    target.messageTimestamp = finder.castView(view, R.id.message_timestamp, "field 'messageTimestamp'");
    view = finder.findRequiredView(source, R.id.message_image, "field 'messageImage'");
    target.messageImage = finder.castView(view, R.id.message_image, "field 'messageImage'");
    view = finder.findRequiredView(source, R.id.message_text, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.message_text, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.message_root, "field 'rootView'");
    // The root is stored as a plain View, so no cast is made.
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.messageTimestamp = null;
    target.messageImage = null;
    target.messageText = null;
    target.rootView = null;
  }
}
