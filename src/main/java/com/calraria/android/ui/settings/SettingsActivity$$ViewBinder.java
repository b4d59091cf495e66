/*
 * Wires SettingsActivity's layout to its fields and click handlers. bind looks up each view by id
 * in the source, stores six of them in the target's fields, and attaches debouncing listeners to
 * seven click targets that call the matching handler on the target. unbind clears the same six
 * fields, so it only makes sense after bind, and it leaves the click listeners attached to their
 * views.
 */
package com.calraria.android.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;
import com.calraria.android.ui.widget.RowListItem;

/**
 * The type bound is T extends SettingsActivity, so subclasses get the same bindings. Because the
 * binder writes the target's fields directly, those fields must stay accessible from this package.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout without one of these ids fails here
   * instead of leaving a null field. The quoted description names the field or method in that
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view backs both a field and a click method, so the same lookup result is cast for
    // the field and then given a listener.
    view = finder.findRequiredView(source, R.id.act_settings_change_bg_color, "field 'changeBackgroundImageButton' and method 'onPickBackgroundClick'");
    target.changeBackgroundImageButton = finder.castView(view, R.id.act_settings_change_bg_color, "field 'changeBackgroundImageButton'");
    // The debouncing listener keeps a burst of quick taps from reaching the handler more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPickBackgroundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_settings_silent, "field 'soundAlertSwitch'");
    target.soundAlertSwitch = finder.castView(view, R.id.act_settings_silent, "field 'soundAlertSwitch'");
    view = finder.findRequiredView(source, R.id.act_settings_vibrating, "field 'vibratingSwitch'");
    target.vibratingSwitch = finder.castView(view, R.id.act_settings_vibrating, "field 'vibratingSwitch'");
    view = finder.findRequiredView(source, R.id.act_settings_my_number, "field 'myNumberTextView'");
    target.myNumberTextView = finder.castView(view, R.id.act_settings_my_number, "field 'myNumberTextView'");
    view = finder.findRequiredView(source, R.id.act_settings_version, "field 'versionNameTV'");
    target.versionNameTV = finder.castView(view, R.id.act_settings_version, "field 'versionNameTV'");
    view = finder.findRequiredView(source, R.id.act_settings_report_bug, "field 'reportBugButton' and method 'onReportBugClick'");
    target.reportBugButton = finder.castView(view, R.id.act_settings_report_bug, "field 'reportBugButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReportBugClick();
      }
    });
    // Views that are bound only for clicks get no field. Only their listener refers back to the
    // target.
    view = finder.findRequiredView(source, R.id.act_settings_invite_contacts, "method 'onInviteContactsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInviteContactsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_settings_term_and_conditions, "method 'onTermsAndConditionsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Only this handler receives the clicked view, because onTermsAndConditionsClick posts its
        // delayed screen start through that view.
        target.onTermsAndConditionsClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.act_settings_silent_bg, "method 'onSilentBgClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSilentBgClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_settings_vibrating_bg, "method 'onVibratingBgClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVibratingBgClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_settings_change_font, "method 'onChangeFontClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeFontClick();
      }
    });
  }

  /**
   * unbind nulls exactly the fields that bind assigned. The listeners and the click-only views are
   * not touched.
   */
  @Override public void unbind(T target) {
    target.changeBackgroundImageButton = null;
    target.soundAlertSwitch = null;
    target.vibratingSwitch = null;
    target.myNumberTextView = null;
    target.versionNameTV = null;
    target.reportBugButton = null;
  }
}
