/*
 * Adds the two delivery-state icons of an outgoing message row on top of what the shared message
 * binder fills, looking each one up by id. Unbind clears them after the parent's fields.
 */
package com.calraria.android.ui.chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class MessagesRecyclerAdapter$RightMessageViewHolder$$ViewBinder<T extends MessagesRecyclerAdapter.RightMessageViewHolder> extends MessagesRecyclerAdapter$MessageViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both icons are required lookups, so a right-side layout without either id fails at bind time
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.messageStatusSendImageView, "field 'messageSentImage'");
    target.messageSentImage = finder.castView(view, R.id.messageStatusSendImageView, "field 'messageSentImage'");
    view = finder.findRequiredView(source, R.id.messageStatusDeliveredImageView, "field 'messageDeliveredImage'");
    target.messageDeliveredImage = finder.castView(view, R.id.messageStatusDeliveredImageView, "field 'messageDeliveredImage'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.messageSentImage = null;
    target.messageDeliveredImage = null;
  }
}
