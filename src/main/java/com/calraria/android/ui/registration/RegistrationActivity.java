/*
 * Hosts the registration flow for users who are not logged in. It shows the first step fragment
 * once and records that the registration screen was viewed. The static startActivity launches it
 * from any context.
 */
package com.calraria.android.ui.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calraria.android.R;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.utils.AnalyticsUtil;

/**
 * Holds the registration steps: step 1 is shown first, and step 2 is added over it through
 * changeFragment, so Back returns to step 1.
 */
public class RegistrationActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            // Only a fresh start adds step 1; adding it again after a restore would stack a second
            // copy over the restored one.
            changeFragment(new RegistrationStep1Fragment(), false, false);
            // Sits inside the null check, so the screen-view event fires once per fresh start, not
            // again after rotation or restore.
            AnalyticsUtil.regScreenViewed();
        }
    }

    /**
     * Returns true because the user registers here before any login exists.
     */
    @Override
    protected boolean allowNotLoggedIn() {
        return true;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        context.startActivity(intent);
    }
}
