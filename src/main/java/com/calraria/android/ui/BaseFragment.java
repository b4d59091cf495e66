/*
 * Common base for the app's fragments. onCreate injects preferences, the API service and Realm
 * through the app component, onCreateView inflates the layout named by getContentView and binds
 * its views, and onDestroyView releases those bindings. Subscriptions added to subscriptionList
 * between onStart and onStop are cancelled at onStop. Loading dialogs are handed to the hosting
 * BaseActivity.
 */
package com.calraria.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calraria.android.CalraRia;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.services.TiddleApiService;

import io.realm.Realm;

import javax.inject.Inject;

import rx.internal.util.SubscriptionList;

/**
 * Base for the fragments of a {@link BaseActivity}: it injects dependencies, inflates and binds
 * the content view and ties Rx subscriptions to the started state.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * This is an instance field using getClass, so each subclass logs under its own class name.
     */
    public final String TAG = getClass().getSimpleName();

    @Inject
    protected AppPreferences preferences;
    @Inject
    protected TiddleApiService apiService;
    @Inject
    protected Realm realm;

    /**
     * Replaced in every onStart and unsubscribed in onStop, as in BaseActivity.
     */
    protected SubscriptionList subscriptionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only BaseFragment's fields are filled here; a subclass with injected fields of its own
        // calls inject again after super.onCreate, as ChatListFragment does.
        CalraRia.appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void onStop() {
        super.onStop();
        subscriptionList.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null.
        ButterKnife.unbind(this);
    }

    public BaseActivity getBaseActivity() {
        // The host activity has to be a BaseActivity; the loading dialog methods below rely on
        // this cast.
        return (BaseActivity) getActivity();
    }

    public void showLoadingDialog() {
        getBaseActivity().showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        getBaseActivity().dismissLoadingDialog();
    }

    protected abstract int getContentView();
}
