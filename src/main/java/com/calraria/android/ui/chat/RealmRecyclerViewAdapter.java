package com.calraria.android.ui.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.calraria.android.CalraRia;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Base class to support Realm's collections in a RecyclerView.Adapter by providing
 * change listener registration + a few helper methods.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  protected Realm realm;
  protected Context context;
  protected RealmResults<T> realmResults;
  protected LayoutInflater inflater;
  /**
   * Kept so that the same listener can be moved when the results are replaced.
   */
  protected RealmChangeListener changeListener;

  public RealmRecyclerViewAdapter(Realm realm, RealmResults<T> realmResults, boolean automaticUpdate) {
    // The context is always the application context, never an activity.
    this.context = CalraRia.appContext();
    this.realm = realm;
    this.realmResults = realmResults;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * A null listener is ignored and any earlier one is kept; a second call replaces the stored
   * reference but leaves the first one registered on the Realm.
   */
  public void addChangeListener(RealmChangeListener changeListener) {
    if (changeListener != null) {
      this.changeListener = changeListener;
      realm.addChangeListener(changeListener);
    }
  }

  /**
   * Returns the position as the item id.
   */
  @Override
  public long getItemId(int i) {
    return i;
  }

  public T getItem(int i) {
    // With no results this returns null, while getItemCount reports 0.
    return (realmResults == null) ? null : realmResults.get(i);
  }

  @Override
  public int getItemCount() {
    return (realmResults == null) ? 0 : realmResults.size();
  }

  /**
   * Use this method to update the RealmResults associated to the Adapter. Calling
   * this method will trigger a {@link #notifyDataSetChanged()} event,
   * and any associated RecyclerView will update.
   *
   * @param queryResults the new RealmResults.
   */
  public void updateRealmResults(RealmResults<T> queryResults) {
    // Re-subscribe the change listener, if there is one, to match the new results.
    if (changeListener != null) {
      // Removal depends on the old results and adding on the new, so swapping to null unregisters
      // and swapping back registers again.
      if (realmResults != null) {
        realm.removeChangeListener(changeListener);
      }
      if (queryResults != null) {
        realm.addChangeListener(changeListener);
      }
    }
    this.realmResults = queryResults;
    notifyDataSetChanged();
  }
}
