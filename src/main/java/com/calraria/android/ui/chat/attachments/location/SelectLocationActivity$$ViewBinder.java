/*
 * Binds the location picker's views: bind looks up the required marker image and coordinate label
 * and assigns them to the target, then makes the send panel call sendLocationAsResult.
 */
package com.calraria.android.ui.chat.attachments.location;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class SelectLocationActivity$$ViewBinder<T extends com.calraria.android.ui.chat.attachments.location.SelectLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.markerX, "field 'markerX'");
    target.markerX = finder.castView(view, R.id.markerX, "field 'markerX'");
    view = finder.findRequiredView(source, R.id.locationValueLabel, "field 'locationValueLabel'");
    target.locationValueLabel = finder.castView(view, R.id.locationValueLabel, "field 'locationValueLabel'");
    // The send panel is found as a required view, so binding fails if the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.sendLocationPanel, "method 'sendLocationAsResult'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendLocationAsResult();
      }
    });
  }

  /**
   * Only the two stored fields are cleared; the send panel's debounced listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.markerX = null;
    target.locationValueLabel = null;
  }
}
