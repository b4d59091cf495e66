/*
 * Binds TutorialActivity's got-it button so that a click calls onGotItClick. ButterKnife's
 * debouncing listener drops rapid repeat clicks.
 */
package com.calraria.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class TutorialActivity$$ViewBinder<T extends TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, and the quoted method name
    // goes into its message.
    view = finder.findRequiredView(source, R.id.tutorial_got_it_btn, "method 'onGotItClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItClick();
      }
    });
  }

  /**
   * Left empty because bind keeps no view references on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
