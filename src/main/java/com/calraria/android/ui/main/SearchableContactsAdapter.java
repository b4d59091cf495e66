/*
 * Filters a contact list by case-insensitive name substring and tracks which contacts are
 * selected, each with one chosen phone number. The Filter built in the constructor scans
 * mFilterListOriginal off the main thread and hands the matches to publishResults, which passes
 * the list to updateCollection; an empty query restores the full list. Selection lives in a map
 * keyed by contact and survives filtering, while clearSelection empties it and shows the original
 * list again.
 */
package com.calraria.android.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.calraria.android.ui.viewmodel.TiddleContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchableContactsAdapter extends ContactsStickyAdapter implements Filterable{
    protected List<TiddleContact> mFilterListOriginal;
    protected List<TiddleContact> mFilterListCopy;
    private final Filter mFilter;
    /**
     * Maps each selected contact to the phone number picked for it; getSelectedPhones returns a
     * copy of its values.
     */
    private final HashMap<TiddleContact, String> selection;

    public SearchableContactsAdapter(Context context, int showMode, List<TiddleContact> contacts) {
        super(context, showMode, contacts);
        mFilterListCopy = contacts;
        mFilterListOriginal = contacts;
        selection = new HashMap<>();
        mFilter = new Filter() {
            // Last constraint that was published; the list is refreshed only when the query text
            // changes, so publishing the same query twice does nothing the second time.
            CharSequence lastConstraint = null;
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result means the query was null or empty, so the branch below falls back
                // to the unfiltered list.
                mFilterListCopy = results == null ? null : (ArrayList<TiddleContact>) results.values;

                boolean notify = !TextUtils.equals(constraint, lastConstraint);
                lastConstraint = constraint;

                if(notify) {
                    if(mFilterListCopy != null) {
                        updateCollection(mFilterListCopy);
                        notifyDataSetChanged();
                    } else {
                        updateCollection(mFilterListOriginal);
                        notifyDataSetChanged();
                    }
                }
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = null;
                // A null or empty query returns null rather than an empty list, which
                // publishResults treats as show everything.
                if (constraint != null && constraint.length()!=0) {
                    ArrayList<TiddleContact> newFilterArray = new ArrayList<>();
                    result = new FilterResults();
                    for (TiddleContact item : mFilterListOriginal) {
                        if (doFilter(item, constraint)) {
                            newFilterArray.add(item);
                        }
                    }
                    result.values = newFilterArray;
                    result.count = newFilterArray.size();
                }
                return result ;
            }
        };
    }

    /**
     * Both sides are lowercased before contains, so the query "an" matches the names "Anna" and
     * "Dan".
     */
    private boolean doFilter(TiddleContact item, CharSequence constraint) {
        return item.getName().toLowerCase().contains(constraint.toString().toLowerCase());
    }

    @Override
    public Filter getFilter() {
        return mFilter ;
    }

    public void clearSelection() {
        selection.clear();
        updateCollection(mFilterListOriginal);
        notifyDataSetChanged();
    }

    public List<String> getSelectedPhones() {
        return new ArrayList<>(selection.values());
    }

    /**
     * The map is updated from the old flag before the flag flips: a selected line loses its map
     * entry, an unselected one gains the given number.
     */
    public void invertSelectionStatus(ContactsStickyAdapter.LineItem item, String newPhoneNumber) {
        if (item.isSelected()) {
            selection.remove(item.contact);
        } else {
            selection.put(item.contact, newPhoneNumber);
        }
        item.setSelected(!item.isSelected());
        notifyDataSetChanged();
    }
}
