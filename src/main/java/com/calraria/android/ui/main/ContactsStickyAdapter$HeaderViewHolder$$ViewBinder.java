/*
 * Fills the header letter TextView of a ContactsStickyAdapter.HeaderViewHolder from its row view
 * in bind, failing with the field named if the id is absent, and sets it back to null in unbind.
 */
package com.calraria.android.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class ContactsStickyAdapter$HeaderViewHolder$$ViewBinder<T extends ContactsStickyAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_letter, "field 'headerLetter'");
    target.headerLetter = finder.castView(view, R.id.header_letter, "field 'headerLetter'");
  }

  @Override public void unbind(T target) {
    target.headerLetter = null;
  }
}
