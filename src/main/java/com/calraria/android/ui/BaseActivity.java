/*
 * Base for the app's activities. onCreate sets the layout a subclass names in getContentView,
 * binds views and injects the Realm, API service, preferences and contacts holder. Each onStart
 * opens a fresh SubscriptionList, which onStop unsubscribes. onStart also wipes local data and
 * sends the user back to SplashActivity when no one is logged in, unless the subclass opts out
 * through allowNotLoggedIn. A started flag keeps the loading dialog from showing while the
 * activity is stopped, and back-stack changes refresh the menu and title.
 */
package com.calraria.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;
import com.calraria.android.services.TiddleApiService;
import com.calraria.android.ui.activity.SplashActivity;
import com.calraria.android.ui.utils.ViewUtils;
import com.calraria.android.utils.TiddleContactsHolder;
import com.urbanairship.UAirship;

import io.realm.Realm;

import javax.inject.Inject;

import rx.internal.util.SubscriptionList;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    public final String TAG = getClass().getSimpleName();

    @Inject
    public Realm realm;
    @Inject
    protected TiddleApiService apiService;
    @Inject
    protected AppPreferences preferences;

    @Inject
    protected TiddleContactsHolder contactsHolder;

    /**
     * Recreated in every onStart and unsubscribed in onStop, so a subscription added after onStop
     * is cancelled at once by RxJava's SubscriptionList. The field is null before the first
     * onStart.
     */
    protected SubscriptionList subscriptionList;

    protected AlertDialog loadingDialog;
    private AlertDialog errorDialog;
    protected AlertDialog networkErrorDialog;

    /**
     * Starts true so the loading dialog can be shown before the first onStart.
     */
    private boolean isActivityStarted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        ButterKnife.bind(this);
        // Injection comes after super.onCreate and setContentView, so the injected fields are
        // still null during those calls.
        CalraRia.appComponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        isActivityStarted = true;

        subscriptionList = new SubscriptionList();

        // Checked on every start, not only on creation, so a cleared login is caught whenever a
        // screen that requires it comes back into view.
        if (!preferences.isLoggedIn() && !allowNotLoggedIn()) {
            clearForLogout();
            restartApp();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    protected boolean isStickyAllowed() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        isActivityStarted = false;

        subscriptionList.unsubscribe();
    }

    public boolean isActivityStarted() {
        return isActivityStarted;
    }

    public void showLoadingDialog() {
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean cancelable) {
        // Skipped while stopped. Otherwise any current dialog is dismissed first, so only one
        // loading dialog is kept in loadingDialog.
        if (isActivityStarted()) {
            dismissLoadingDialog();
            loadingDialog = ViewUtils.getLoadingDialog(this, R.string.please_wait).setCancelable(cancelable).show();
        }
    }

    protected boolean allowNotLoggedIn() {
        return false;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void toast(@StringRes int stringRes) {
        toast(getString(stringRes));
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean add) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            // The back-stack entry is named by the full class name, while the fragment tag below
            // uses the simple name.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }

        if (add) {
            fragmentTransaction.add(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        } else {
            fragmentTransaction.replace(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        }

        // commitAllowingStateLoss avoids an exception when called after the state has been saved,
        // at the cost that the change can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public boolean popFragmentManager() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    protected abstract int getContentView();

    public void restartApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Together these flags clear the whole task and leave SplashActivity as the only activity;
        // finish() also ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }

    protected void clearForLogout() {
        // The server logout is only started here and runs asynchronously. Push is turned off and
        // preferences and Realm are cleared right away, without waiting for it.
        apiService.logOut();
        UAirship.shared().getPushManager().setPushEnabled(false);
        UAirship.shared().getPushManager().setUserNotificationsEnabled(false);

        preferences.clear();

        // All four model tables are emptied within one Realm transaction.
        realm.beginTransaction();
        realm.clear(Message.class);
        realm.clear(Attachment.class);
        realm.clear(Chat.class);
        realm.clear(User.class);

        realm.commitTransaction();
    }

    public void updateActionBar() {
        Log.e(TAG, "UpdateActionBar");

        invalidateOptionsMenu();
        updateTitle();
    }

    @Override
    public void onBackStackChanged() {
        updateActionBar();
    }

    public void updateTitle() {
        //override
    }
}
