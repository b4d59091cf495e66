/*
 * Binds a font list row's CustomFontTextView into the ViewHolder's textView field, and sets that
 * field back to null on unbind.
 */
package com.calraria.android.ui.settings.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class FontPickerAdapter$ViewHolder$$ViewBinder<T extends com.calraria.android.ui.settings.adapter.FontPickerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fontName, "field 'textView'");
    target.textView = finder.castView(view, R.id.fontName, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
