/*
 * Tutorial screen with a single button. A click records an analytics event, opens registration and
 * finishes this activity. The static helper starts it from any Context.
 */
package com.calraria.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.OnClick;

import com.calraria.android.R;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.registration.RegistrationActivity;
import com.calraria.android.utils.AnalyticsUtil;

public class TutorialActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected boolean allowNotLoggedIn() {
        return true;
    }

    @OnClick(R.id.tutorial_got_it_btn)
    protected void onGotItClick() {
        AnalyticsUtil.launchStartPressed();
        RegistrationActivity.startActivity(this);
        // Because the tutorial finishes, going back from registration does not land on it again.
        finish();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        context.startActivity(intent);
    }
}
