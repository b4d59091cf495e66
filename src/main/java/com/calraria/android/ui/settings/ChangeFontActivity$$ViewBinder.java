/*
 * Connects the four settings rows of the change-font screen to the activity: bind looks up each
 * row by its id in the source, stores it in the matching target field and gives it a click
 * listener that calls the target's handler, and unbind clears the fields again. Each row goes
 * through the same find, cast and listen steps, so bind has to run after the layout exists and
 * before any handler can be used.
 */
package com.calraria.android.ui.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class ChangeFontActivity$$ViewBinder<T extends ChangeFontActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error that findRequiredView raises when the id is
    // absent, so a layout without this row fails here at bind time.
    view = finder.findRequiredView(source, R.id.change_incoming_text_color, "field 'incomingColorButton' and method 'onChangeIncomingColor'");
    target.incomingColorButton = finder.castView(view, R.id.change_incoming_text_color, "field 'incomingColorButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeIncomingColor();
      }
    });
    view = finder.findRequiredView(source, R.id.change_outgoing_text_color, "field 'outcomingColorButton' and method 'onChangeOutgoingColor'");
    target.outcomingColorButton = finder.castView(view, R.id.change_outgoing_text_color, "field 'outcomingColorButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeOutgoingColor();
      }
    });
    view = finder.findRequiredView(source, R.id.change_font_size, "field 'fontSizeButton' and method 'onChangeFontSize'");
    target.fontSizeButton = finder.castView(view, R.id.change_font_size, "field 'fontSizeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFontSize();
      }
    });
    view = finder.findRequiredView(source, R.id.change_font, "field 'changeStyleButton' and method 'onChangeFont'");
    target.changeStyleButton = finder.castView(view, R.id.change_font, "field 'changeStyleButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFont();
      }
    });
  }

  /**
   * Nulls the same four fields that bind set; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.incomingColorButton = null;
    target.outcomingColorButton = null;
    target.fontSizeButton = null;
    target.changeStyleButton = null;
  }
}
