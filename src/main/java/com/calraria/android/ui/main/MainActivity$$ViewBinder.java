/*
 * Looks up the activity's view pager, tab layout and toolbar by id in bind and casts each into its
 * field, failing with the field's name if an id is absent; unbind sets all three to null.
 */
package com.calraria.android.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
    target.tabLayout = null;
    target.toolBar = null;
  }
}
