/*
 * Runs the second registration step: it shows the stored phone number, takes the verification code
 * sent to it, and logs in with that code. onViewCreated and onSendAgainClick both start a
 * 30-second countdown that keeps the resend button disabled, and the timer field and
 * shouldCountdown flag allow only one countdown at a time. onVerifyClick checks the network and
 * the code's format, then calls login with a VerifyResponseSubscriber. On success the subscriber
 * stores the token and user, starts a sync, opens the main screen and finishes this activity.
 */
package com.calraria.android.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.api.response.VerifyResponse;
import com.calraria.android.model.User;
import com.calraria.android.services.SyncManager;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.main.MainActivity;
import com.calraria.android.ui.utils.ViewUtils;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.NetworkUtils;
import com.calraria.android.utils.Utils;

import io.realm.Realm;

import javax.inject.Inject;

import rx.Subscriber;

public class RegistrationStep2Fragment extends BaseFragment {

    /**
     * Matches the bug-report activity's result in onActivityResult.
     */
    private static final int REQUEST_SEND_EMAIL = 1555;

    private static final long UPDATE_INTERVAL_MILLIS = 1000;
    /**
     * 30 ticks of 1000 ms, so 30000 ms, shown as 30 seconds on the button.
     */
    private static final long BTN_DISABLED_TIME_MILLIS = UPDATE_INTERVAL_MILLIS * 30;

    @Inject
    protected SyncManager syncManager;

    @Bind(R.id.verification_code_input) protected EditText verifyCodeInput;
    @Bind(R.id.frag_register_title_text) protected TextView titleText;
    @Bind(R.id.frag_register_step2_send_again) protected Button sendSmsAgainBtn;

    /**
     * Set to true before each countdown request and cleared once a timer starts, so a second call
     * does nothing while the flag is off.
     */
    private boolean shouldCountdown;

    /**
     * Non-null only while a countdown runs; onFinish resets it so a later resend can start a new
     * one.
     */
    private CountDownTimer timer;

    @Override
    protected int getContentView() {
        return R.layout.fragment_registration_step2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // syncManager is injected here, before any view callback or login result can use it.
        CalraRia.appComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shouldCountdown = true;
        titleText.setText(getString(R.string.input_verification_message, preferences.getPhoneNumber()));
        setupDisabledBtnStateForTime();
        // Any editor action from the code field, such as the keyboard's done key, runs
        // verification and consumes the event.
        verifyCodeInput.setOnEditorActionListener((v, actionId, event) -> {
            onVerifyClick();
            return true;
        });

        AnalyticsUtil.verifyScreenViewed();
    }

    @OnClick(R.id.reportBugButton)
    protected void onReportBugClick() {
        startActivityForResult(Utils.getReportBugIntent(getActivity(), preferences.getPhoneNumber()), REQUEST_SEND_EMAIL);
        AnalyticsUtil.reportBugPressed();
    }

    @OnClick(R.id.frag_register_step2_send_again)
    protected void onSendAgainClick() {
        // The flag must be set first, because setupDisabledBtnStateForTime starts a countdown only
        // when it is true and no timer exists.
        shouldCountdown = true;
        setupDisabledBtnStateForTime();
        apiService.requestAccessCode(preferences.getPhoneNumber());
        AnalyticsUtil.verifyResendPressed();
    }

    @OnClick(R.id.frag_register_step2_ok)
    protected void onVerifyClick() {
        // 0 means no error; resource ids are positive, which is why the check below is errorCode >
        // 0.
        int errorCode = 0;
        String accessCode = verifyCodeInput.getText().toString().trim();
        // The network is checked first, so when offline the code-format error is never shown.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            errorCode = R.string.network_not_connected;
        } else if (!Utils.isValidAccessCode(accessCode)) {
            errorCode = R.string.access_code_not_valid;
        }
        if (errorCode > 0) {
            ViewUtils.getInfoDialog(getActivity(), errorCode).show();
        } else {
            showLoadingDialog();
            // The loading dialog shown above is dismissed by the subscriber on completion or on
            // error.
            subscriptionList.add(apiService.login(preferences.getPhoneNumber(), accessCode, new VerifyResponseSubscriber()));
        }

        // Logged on every press, including presses that fail validation.
        AnalyticsUtil.verifyOkPressed(accessCode);
    }

    private void setupDisabledBtnStateForTime() {
        if (null == timer) {
            if (shouldCountdown) {
                // Sets the starting label at once, for example 30000 / 1000 = 30 seconds, before
                // the timer's first tick.
                sendSmsAgainBtn.setText(getString(R.string.send_again_btn_with_sec, BTN_DISABLED_TIME_MILLIS / 1000));
                sendSmsAgainBtn.setEnabled(false);

                // The format string is read once without arguments and filled with the seconds on
                // each tick.
                final String buttonTextWithSec = getString(R.string.send_again_btn_with_sec);
                timer = new CountDownTimer(BTN_DISABLED_TIME_MILLIS, UPDATE_INTERVAL_MILLIS) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The button may have been unbound while the timer is still running, so
                        // each tick checks for null.
                        if (sendSmsAgainBtn != null) {
                            // Integer division rounds down, so 29500 ms left shows as 29.
                            sendSmsAgainBtn.setText(String.format(buttonTextWithSec, millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (sendSmsAgainBtn != null) {
                            sendSmsAgainBtn.setEnabled(true);
                            sendSmsAgainBtn.setText(getString(R.string.send_again_btn));
                        }
                        timer.cancel();
                        // Clearing the field lets the next call to setupDisabledBtnStateForTime
                        // create a new timer.
                        timer = null;
                    }
                };
                timer.start();

                shouldCountdown = false;
            }
        }
    }

    private void saveUser(final User user) {
        // copyToRealmOrUpdate inserts the user or overwrites the stored copy that has the same
        // primary key.
        realm.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(user);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and result codes other than OK or CANCELED are not
        // logged.
        if (REQUEST_SEND_EMAIL == requestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    AnalyticsUtil.reportBugEmailed();
                    break;
                case Activity.RESULT_CANCELED:
                    AnalyticsUtil.reportBugCancel();
                    break;
            }
        }
    }

    class VerifyResponseSubscriber extends Subscriber<VerifyResponse> {

        @Override
        public void onCompleted() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            dismissLoadingDialog();
            // Every failure, including network errors, is reported to the user as a code mismatch.
            ViewUtils.getInfoDialog(getActivity(), R.string.access_code_does_not_match).show();
            AnalyticsUtil.loginResultGetted(false);
        }

        @Override
        public void onNext(VerifyResponse verifyResponse) {
            // The token and user are saved to preferences and Realm before the sync starts and the
            // main screen opens.
            preferences.setAuthToken(verifyResponse.getAccessToken());
            preferences.saveUser(verifyResponse.getUser());
            saveUser(verifyResponse.getUser());
            syncManager.sync();
            MainActivity.startActivity(getActivity());
            // Finishing the host activity stops back navigation from returning to registration.
            getActivity().finish();
            AnalyticsUtil.loginResultGetted(true);
        }
    }
}
