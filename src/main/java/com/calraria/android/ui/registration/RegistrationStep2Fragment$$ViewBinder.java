/*
 * Connects a RegistrationStep2Fragment to its layout. bind looks up each required view by id
 * through the Finder, casts three of them into the target's fields, and attaches debouncing click
 * listeners that call the target's handler methods. unbind clears only the stored field references
 * and leaves the listeners on the views.
 */
package com.calraria.android.ui.registration;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class RegistrationStep2Fragment$$ViewBinder<T extends RegistrationStep2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.verification_code_input, "field 'verifyCodeInput'");
    target.verifyCodeInput = finder.castView(view, R.id.verification_code_input, "field 'verifyCodeInput'");
    view = finder.findRequiredView(source, R.id.frag_register_title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.frag_register_title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.frag_register_step2_send_again, "field 'sendSmsAgainBtn' and method 'onSendAgainClick'");
    target.sendSmsAgainBtn = finder.castView(view, R.id.frag_register_step2_send_again, "field 'sendSmsAgainBtn'");
    // view still holds the resend button here, so this listener drives both the stored field and
    // onSendAgainClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendAgainClick();
      }
    });
    // The report-bug and OK buttons are looked up only to attach listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.reportBugButton, "method 'onReportBugClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReportBugClick();
      }
    });
    view = finder.findRequiredView(source, R.id.frag_register_step2_ok, "method 'onVerifyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVerifyClick();
      }
    });
  }

  /**
   * Only fields set in bind are cleared; code that still holds the fragment must check these for
   * null.
   */
  @Override public void unbind(T target) {
    target.verifyCodeInput = null;
    target.titleText = null;
    target.sendSmsAgainBtn = null;
  }
}
