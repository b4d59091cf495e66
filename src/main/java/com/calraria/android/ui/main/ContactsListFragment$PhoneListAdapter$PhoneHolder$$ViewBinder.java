/*
 * Fills a PhoneHolder's phoneType and phoneNumber fields from the two TextViews of one phone
 * dialog row, found by id in bind, which PhoneHolder's constructor reaches through
 * ButterKnife.bind. Both lookups are required, so a row layout lacking either id fails at bind,
 * and unbind nulls both fields.
 */
package com.calraria.android.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class ContactsListFragment$PhoneListAdapter$PhoneHolder$$ViewBinder<T extends com.calraria.android.ui.main.ContactsListFragment.PhoneListAdapter.PhoneHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phoneTypeTextView, "field 'phoneType'");
        target.phoneType = finder.castView(view, R.id.phoneTypeTextView, "field 'phoneType'");
        view = finder.findRequiredView(source, R.id.phoneTextView, "field 'phoneNumber'");
        target.phoneNumber = finder.castView(view, R.id.phoneTextView, "field 'phoneNumber'");
    }

    @Override public void unbind(T target) {
        target.phoneType = null;
        target.phoneNumber = null;
    }
}
