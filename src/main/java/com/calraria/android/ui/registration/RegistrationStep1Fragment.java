/*
 * Collects a country and phone number as the first registration step and, once the user confirms,
 * saves them and requests an access code before moving to step two. A spinner filled from
 * CountryCodeHelper drives the dial-code label and the stored country code, and it is preset to
 * the position matching the current locale. Both the confirm button and the keyboard action on the
 * number field go through handleNextClick, which checks connectivity and shows a confirmation
 * dialog with the full number. Only when OK is pressed does it write preferences, call the API and
 * swap fragments.
 */
package com.calraria.android.ui.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.ui.BaseFragment;
import com.calraria.android.ui.utils.ViewUtils;
import com.calraria.android.ui.viewmodel.CountryCode;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.CountryCodeHelper;
import com.calraria.android.utils.NetworkUtils;

import java.util.List;

import javax.inject.Inject;

public class RegistrationStep1Fragment extends BaseFragment implements View.OnClickListener{

	private static final String ERROR_INPUT_VERIFICATION_CODE_DIALOG_TAG = "error_input_verification_code";

    @Bind(R.id.country_code)
	protected TextView countryCode;

	@Bind(R.id.phone_number_input)
	protected EditText phoneNumberInput;

    @Bind(R.id.countries_list_spinner)
    protected Spinner countries;

	@Inject
	protected CountryCodeHelper countryCodeHelper;

	private String fullPhoneNumber;

	private List<CountryCode> codes;

	private String selectedCountry;

	@Override
	protected int getContentView() {
		return R.layout.fragment_registration_step1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen here, before onViewCreated calls setupSpinner, which reads
		// countryCodeHelper.
		CalraRia.appComponent().inject(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.confirm_registration_btn).setOnClickListener(this);

        setupSpinner();

        // Any editor action, not one specific IME action, takes the same path as the button, and
        // returning true consumes the event.
        phoneNumberInput.setOnEditorActionListener((v, actionId, event) -> {
            handleNextClick();
            return true;
        });
	}

	@Override
	public void onStop() {
		ViewUtils.hideKeyboard(getActivity(), phoneNumberInput);
		super.onStop();
	}

    private void setupSpinner() {
        // Any exception while loading or wiring the list is only printed, and the screen stays up
        // without a populated spinner.
        try {
            codes = countryCodeHelper.getCountryCodeList();
            ArrayAdapter<CountryCode> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_layout, codes);
            arrayAdapter.setDropDownViewResource(R.layout.row_dropdown_layout);
            countries.setAdapter(arrayAdapter);
            countries.setOnItemSelectedListener(new OnCountrySelectedListener());
            // Presetting the selection lets OnCountrySelectedListener fill the dial-code label and
            // saved country for the locale's country.
            predefineSpinerPosition(countryCodeHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void predefineSpinerPosition(CountryCodeHelper countryCodeHelper) {
        String currentLocale = countryCodeHelper.getCurrentCountryLocale();
        Log.d(TAG, "currentLocale:" + currentLocale);
        int countryPosition = countryCodeHelper.getCountryCodePosition(codes, countryCodeHelper.getCurrentCountryLocale());
        countries.setSelection(countryPosition);
    }

    @Override
	public void onClick(View v) {
        handleNextClick();
	}

	protected void handleNextClick() {
		AnalyticsUtil.regContinuePressed();
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ViewUtils.getInfoDialog(getActivity(), R.string.network_not_connected).show();
		} else {
			String phoneNumber = phoneNumberInput.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {

                // The dial-code text is joined directly to the trimmed input, so "+1" and
                // "5550100" give "+15550100".
                fullPhoneNumber = countryCode.getText().toString() + phoneNumber;

                ViewUtils.getInfoDialog(getActivity(), getString(R.string.confirm_dialog_text, fullPhoneNumber))
                        .setNegativeButton(R.string.edit_btn, (dialog, which) -> AnalyticsUtil.regNumberEditPressed())
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            AnalyticsUtil.regNumberConfirmed(selectedCountry);
                            preferences.setPhoneNumber(fullPhoneNumber);
                            preferences.setCountryPhonePrefix(countryCode.getText().toString());
                            // The spinner's current item is read again, so the stored country
                            // matches what is selected at the moment of confirming.
                            preferences.setCountryCode(((CountryCode) countries.getSelectedItem()).getCountryCode());

                            apiService.requestAccessCode(fullPhoneNumber);
                            getBaseActivity().changeFragment(new RegistrationStep2Fragment(), true, true);
                        }).show();
			}
		}
	}

    /**
     * Keeps the dial-code label, the saved country code and the country name used for analytics in
     * step with the spinner.
     */
    private class OnCountrySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parentItem, View v, int position, long id) {
            CountryCode currentCode = (CountryCode) parentItem.getItemAtPosition(position);
            countryCode.setText(currentCode.getDialCode());
            preferences.setCountryCode(currentCode.getCountryCode() );
            selectedCountry = currentCode.getCountryName();
            AnalyticsUtil.regCountryChanged(selectedCountry);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }

}
