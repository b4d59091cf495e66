/*
 * Wires three registration-step views into the fragment's fields: bind looks up each required view
 * by id in source and casts it to the field's type, with the quoted field name used in the failure
 * message. unbind nulls the same three fields so the fragment stops holding those views.
 */
package com.calraria.android.ui.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class RegistrationStep1Fragment$$ViewBinder<T extends RegistrationStep1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_code, "field 'countryCode'");
    target.countryCode = finder.castView(view, R.id.country_code, "field 'countryCode'");
    view = finder.findRequiredView(source, R.id.phone_number_input, "field 'phoneNumberInput'");
    target.phoneNumberInput = finder.castView(view, R.id.phone_number_input, "field 'phoneNumberInput'");
    view = finder.findRequiredView(source, R.id.countries_list_spinner, "field 'countries'");
    target.countries = finder.castView(view, R.id.countries_list_spinner, "field 'countries'");
  }

  @Override public void unbind(T target) {
    target.countryCode = null;
    target.phoneNumberInput = null;
    target.countries = null;
  }
}
