/*
 * Shows the device contacts in a sectioned RecyclerView, filters them as the user types in the
 * action bar search, and hands a chosen contact and phone number to the host activity. Contacts
 * access is kept in a static flag. initAdapter uses it either to ask for READ_CONTACTS or to build
 * or refresh the adapter from the injected contacts holder, and onResume attaches that adapter to
 * the list. The search term survives recreation through the saved state. Adding a contact opens
 * the system editor and reloads the list when the editor returns OK.
 */
package com.calraria.android.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.viewmodel.TiddlePhone;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.TiddleContactsHolder;
import com.calraria.android.utils.Utils;
import com.tonicartos.superslim.LayoutManager;

import java.util.List;

import javax.inject.Inject;

/**
 * A fragment to display the contacts list.<br>
 * <p>
 * It can only be attached to a class that implements {@link com.calraria.android.ui.main.ContactsListFragment.OnContactsInteractionListener}
 * </p>
 */
public class ContactsListFragment extends BaseFragment implements ContactsStickyAdapter.ContactClickListener {

    /**
     * Request code that onActivityResult matches to recognise the return from the contact editor
     * opened in addNewContact.
     */
    private static final int INSERT_CONTACT_REQUEST = 5993;

    /**
     * Request code that onRequestPermissionsResult matches to pick out the answer to the request
     * made in initAdapter.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 33;

    /**
     * Static, so every instance shares it; updatePermission recomputes it, and initAdapter reads
     * it to choose between asking for access and loading contacts.
     */
    public static boolean CONTACTS_ACCESS_GRANTED = false;

    @Bind(R.id.contacts_recycler_view)
    protected RecyclerView contactsList;

    /**
     * Filled when onCreate calls inject; initAdapter reads the contact list from it, and it is
     * invalidated after a contact is added.
     */
    @Inject
    protected TiddleContactsHolder contactsHolder;

    private SearchView searchView;

    /**
     * Stays null until access is granted; onResume and the search listener skip their work while
     * it is null.
     */
    protected SearchableContactsAdapter contactsStickyAdapter;

    private MenuItem searchItem;

    /**
     * Current search text, null when the box is empty; onCreate restores it from the "query" key
     * and the menu setup re-applies it.
     */
    private String mSearchTerm;

    private OnContactsInteractionListener onContactsInteractionListener;

    @Override
    protected int getContentView() {
        return R.layout.contact_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatePermission();
        CalraRia.appComponent().inject(this);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            mSearchTerm = savedInstanceState.getString("query");
        }
    }

    private void updatePermission() {
        // Below API 23 access is granted at install, so the flag is true; from API 23 on it
        // follows the runtime READ_CONTACTS check.
        CONTACTS_ACCESS_GRANTED = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updatePermission();
        initAdapter();
        AnalyticsUtil.contactsScreenViewed();
    }

    private void initAdapter() {
        // The answer arrives in onRequestPermissionsResult, which calls this method again after a
        // grant.
        if (!CONTACTS_ACCESS_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);

        } else {
            // The first call creates the adapter; later calls reuse it and swap in the holder's
            // list only when that list has at least one contact, so an empty reload leaves the
            // shown contacts in place.
            if (contactsStickyAdapter == null) {
                contactsStickyAdapter = new SearchableContactsAdapter(
                        getActivity(), 16, contactsHolder.getTiddleContacts());
            } else if (contactsHolder.getTiddleContacts().size() > 0) {
                contactsStickyAdapter.mFilterListOriginal = contactsHolder.getTiddleContacts();
                contactsStickyAdapter.updateCollection(contactsHolder.getTiddleContacts());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSIONS_REQUEST_READ_CONTACTS == requestCode) {
            // The outcome is reported either way, but the flag and adapter change only on a grant.
            if (Utils.isPermissionGranted(grantResults)) {
                updatePermission();
                initAdapter();
            }
            AnalyticsUtil.grantContactsPermission(Utils.isPermissionGranted(grantResults));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an adapter the list is left as is; otherwise every resume refreshes the data and
        // reattaches a new layout manager, the click listener, the header settings and the
        // adapter.
        if (contactsStickyAdapter != null) {
            initAdapter();
            contactsList.setLayoutManager(new LayoutManager(getActivity()));

            contactsStickyAdapter.setContactClickListener(this);
            contactsStickyAdapter.setMarginsFixed(true);
            contactsStickyAdapter.setHeaderDisplay(16);
            contactsList.setAdapter(contactsStickyAdapter);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking here makes a host without the interface fail as soon as the fragment is
        // attached, not on the first contact click.
        validateHolderActivity(activity);
    }

    /**
     * Verifies that the Activity implements the
     * desired interface
     *
     * @param activity
     */
    protected void validateHolderActivity(Activity activity) {
        try {
            onContactsInteractionListener = (OnContactsInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description in the message, keeping the
            // ClassCastException type.
            throw new ClassCastException(activity.toString()
                    + " must implement OnContactsInteractionListener");
        }
    }

    /**
     * Open a conversation with the selected user
     *
     */
    private void openChat(TiddleContact contact, TiddlePhone selectedPhone) {
        if (onContactsInteractionListener != null) {
            onContactsInteractionListener.onContactSelected(contact, selectedPhone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved contact counts. The holder is invalidated first so that initAdapter reloads
        // the list from it.
        if (requestCode == INSERT_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
            AnalyticsUtil.contactAdded();
            contactsHolder.invalidate();
            initAdapter();
        }
    }

    /**
     * Called when the search view is collapsed while a search term is set
     */
    private void onSelectionCleared() {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contact_list_menu, menu);
        searchItem = menu.findItem(R.id.menu_search);

        // Get the SearchView and set the SearchableInfo
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Each new menu has its own SearchView, which gets the listeners below.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true marks the submit as handled; the filtering already happens on
                // every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Empty text is stored as null, so saving and restoring treat it as no search,
                // while the filter still receives the raw query.
                mSearchTerm = TextUtils.isEmpty(query) ? null : query;
                // The adapter is only created once contacts access is granted
                if (contactsStickyAdapter != null) {
                    contactsStickyAdapter.getFilter().filter(query);
                }
                AnalyticsUtil.contactsSearched(query);
                return true;
            }
        }
        );

        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(
                            MenuItem item) {
                        // The hook runs only when a term was set; the term is then cleared, so a
                        // collapsed search is neither saved nor restored.
                        if (!TextUtils.isEmpty(mSearchTerm)) {
                            onSelectionCleared();
                        }
                        mSearchTerm = null;
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });

        if (mSearchTerm != null) {
            // Search has been restored. Expand the search
            // view and set the search term

            String savedSearchTerm = mSearchTerm;

            // Expanding the item can clear the SearchView's text, which the text listener turns
            // into a null mSearchTerm, so the restored term is taken from the local copy.
            if (Utils.hasICS()) {
                searchItem.expandActionView(); // Expand
            }

            // False fills in the text without submitting it; the text change listener then filters
            // the list with it.
            searchView.setQuery(savedSearchTerm, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_contact:
                addNewContact();
                break;
            default:
                break;
        }
        // The add item is handled and then still passed to super, and super's result is returned
        // for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the key is missing, getString in onCreate returns null and no search is restored.
        if (!TextUtils.isEmpty(mSearchTerm)) {
            // Save Search term
            outState.putString("query", mSearchTerm);
        }
    }

    /**
     * Open the native contact editor to let the user
     * create a new contact
     */
    protected void addNewContact() {
        AnalyticsUtil.contactAddPressed();
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Added only above API 14; it asks the editor to finish after saving, so control and the
        // result come back here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent.putExtra("finishActivityOnSaveCompleted", true);
        }
        startActivityForResult(intent, INSERT_CONTACT_REQUEST);
    }

    @Override
    public void onContactClicked(ContactsStickyAdapter.LineItem item) {
        final TiddleContact contact = item.contact;

        // With several numbers, the index of the tapped dialog row picks the phone at the same
        // position in getPhones().
        if (contact.getPhones().size() > 1) {
            // Opens dialog allowing the user to select a custom number
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(contact.getName()).setAdapter(
                    new PhoneListAdapter(contact.getPhones(),
                            getActivity()), (dialogInterface, index) ->
                            openChat(contact, contact.getPhones().get(index))).create();
            dialog.show();

        } else {
            // Otherwise open the standard one phone selection
            openChat(contact, contact.getPhones().get(0));
        }
    }

    /**
     * Dialog adapter with one row per phone, showing its type and corrected number.
     */
    class PhoneListAdapter extends ArrayAdapter<TiddlePhone> {

        List<TiddlePhone> phones;
        LayoutInflater inflater;

        public PhoneListAdapter(List<TiddlePhone> phones, Context ctx) {
            // The resource id -1 is never used, because getView inflates phones_dialog_list_item
            // itself.
            super(ctx, -1, phones);
            this.phones = phones;
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated and given a PhoneHolder only when no recycled view is offered;
            // recycled rows reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.phones_dialog_list_item, parent, false);
                convertView.setTag(new PhoneHolder(convertView));
            }
            PhoneHolder holder = (PhoneHolder) convertView.getTag();
            TiddlePhone phone = phones.get(position);
            // A null text clears what a recycled row showed.
            holder.phoneType.setText(phone.getType());
            holder.phoneNumber.setText(phone.getCorrectedPhoneNumber());

            return convertView;
        }

        /**
         * Holds a row's two TextViews so getView does not look them up again; ButterKnife.bind
         * fills them in the constructor.
         */
        class PhoneHolder {
            @Bind(R.id.phoneTypeTextView)
            public TextView phoneType;

            @Bind(R.id.phoneTextView)
            public TextView phoneNumber;

            public PhoneHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The host activity must implement this, and validateHolderActivity enforces it;
     * onContactSelected receives the contact and the one phone chosen for the chat.
     */
    public interface OnContactsInteractionListener {
        void onContactSelected(TiddleContact contact, TiddlePhone phone);
    }

}
