/*
 * Shows a contacts list in which taps toggle phone numbers into a selection instead of opening a
 * chat, and a contextual action mode passes the selected numbers to a ContactsSelectionHandler.
 * onContactClicked picks the number, directly or through a dialog, and toggles it in the adapter.
 * updateActionBarOptions then starts, retitles or finishes the action mode, and finishing the mode
 * clears the selection.
 */
package com.calraria.android.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calraria.android.R;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.viewmodel.TiddlePhone;

import java.util.List;

public class MultipleContactsListFragment extends ContactsListFragment {


    private AlertDialog chooseNumberDialog;
    private ContactsSelectionHandler selectionHandler;

    private ActionMode mActionMode;


    /**
     * Keeps the handler in a field and, when it is a Fragment, also as the target fragment; the
     * action callback falls back on the target when the field is null.
     */
    public static MultipleContactsListFragment newInstance(ContactsSelectionHandler selectionHandler) {
        MultipleContactsListFragment fragment = new MultipleContactsListFragment();
        fragment.selectionHandler = selectionHandler;
        if (selectionHandler instanceof Fragment) {
            // The fragment manager keeps the target, so a re-created list still reaches it.
            fragment.setTargetFragment((Fragment) selectionHandler, 0);
        }
        return fragment;
    }


    @Override
    protected void validateHolderActivity(Activity activity) {
        //allow any activity
    }

    @Override
    public void onContactClicked(final ContactsStickyAdapter.LineItem item) {
        // Taps are ignored while the number dialog is open, so a second dialog cannot stack on the
        // first.
        boolean isDialogShown = chooseNumberDialog != null && chooseNumberDialog.isShowing();
        if (isDialogShown) {
            return;
        }

        final TiddleContact contact = item.contact;

        final List<TiddlePhone> phones = contact.getPhones();

        // A contact with one number, or one already selected, is toggled with its first number, so
        // deselecting never asks which number.
        if (phones.size() <= 1 || item.isSelected()) {
            contactsStickyAdapter.invertSelectionStatus(item, phones.get(0).getCorrectedPhoneNumber());
            updateActionBarOptions();

        } else {
            //let user choose a phone number
            chooseNumberDialog = new AlertDialog.Builder(getActivity()).setTitle(contact.getName())
                    .setAdapter(new PhoneListAdapter(phones, getActivity()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            contactsStickyAdapter.invertSelectionStatus(item, phones.get(which).getCorrectedPhoneNumber());
                            updateActionBarOptions();

                        }
                    }).create();

            chooseNumberDialog.show();
        }

    }

    private void updateActionBarOptions() {
        // The count of selected numbers decides: one or more starts the mode once and titles it,
        // for example "3 selected"; none finishes it, and onDestroyActionMode then clears the
        // selection.
        if (contactsStickyAdapter.getSelectedPhones().size() > 0) {
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(new ActionModeCallback());
            }
            mActionMode.setTitle(String.valueOf(contactsStickyAdapter.getSelectedPhones().size()) + " selected");
        } else {
            mActionMode.finish();
        }

    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_list_view, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        /**
         * Any action item hands the selected numbers to the handler, then finishing the mode
         * clears the selection.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            (selectionHandler != null ? selectionHandler : (ContactsSelectionHandler) getTargetFragment())
                    .handleSelectedContacts(contactsStickyAdapter.getSelectedPhones());
            mode.finish();
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            contactsStickyAdapter.clearSelection();
        }
    }
}
