/*
 * Connects the four view fields of a RowListItem to child views found by ID in a source object,
 * and clears them again. bind asks the Finder for each required view and casts it to the field's
 * type, while unbind nulls every field that bind set.
 */
package com.calraria.android.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class RowListItem$$ViewBinder<T extends RowListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row_list_item_right_icon, "field 'rightImageView'");
    target.rightImageView = finder.castView(view, R.id.row_list_item_right_icon, "field 'rightImageView'");
    view = finder.findRequiredView(source, R.id.row_list_item_icon, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.row_list_item_icon, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.row_list_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.row_list_item_text, "field 'textView'");
    // The divider field is a plain View, so this view is stored without a cast.
    view = finder.findRequiredView(source, R.id.row_list_item_divider, "field 'dividerView'");
    target.dividerView = view;
  }

  @Override public void unbind(T target) {
    target.rightImageView = null;
    target.imageView = null;
    target.textView = null;
    target.dividerView = null;
  }
}
