/*
 * Copies the image, name and phone views of a contact row into the matching fields of a
 * ContactsStickyAdapter.ContactViewHolder, and clears them again. bind looks up each id in the
 * source view and casts it to the field's type, failing with the field named if an id is absent.
 * unbind sets all three fields to null so the holder stops referring to the views.
 */
package com.calraria.android.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class ContactsStickyAdapter$ContactViewHolder$$ViewBinder<T extends ContactsStickyAdapter.ContactViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.contactNameTextView, "field 'contactName'");
    target.contactName = finder.castView(view, R.id.contactNameTextView, "field 'contactName'");
    view = finder.findRequiredView(source, R.id.phonesTextView, "field 'phones'");
    target.phones = finder.castView(view, R.id.phonesTextView, "field 'phones'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.contactName = null;
    target.phones = null;
  }
}
