/*
 * Binds the fragment's contactsList field to the RecyclerView with id contacts_recycler_view
 * through ButterKnife. findRequiredView fails if the view is absent, and unbind clears the field
 * so the fragment stops holding the view.
 */
package com.calraria.android.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class ContactsListFragment$$ViewBinder<T extends com.calraria.android.ui.main.ContactsListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contacts_recycler_view, "field 'contactsList'");
        target.contactsList = finder.castView(view, R.id.contacts_recycler_view, "field 'contactsList'");
    }

    @Override public void unbind(T target) {
        target.contactsList = null;
    }
}
