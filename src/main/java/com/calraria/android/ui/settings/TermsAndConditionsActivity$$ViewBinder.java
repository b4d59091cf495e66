/*
 * Connects the terms screen's views to its activity. bind finds the web view and the back-to-top
 * button in the source, stores the web view in the target's field and sends button clicks to
 * onBackToTopClick. unbind clears that field again.
 */
package com.calraria.android.ui.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class TermsAndConditionsActivity$$ViewBinder<T extends com.calraria.android.ui.settings.TermsAndConditionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error if the layout lacks this id, and the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.terms_web_view, "field 'termsWebView'");
    target.termsWebView = finder.castView(view, R.id.terms_web_view, "field 'termsWebView'");
    view = finder.findRequiredView(source, R.id.back_to_top_btn, "method 'onBackToTopClick'");
    // The debouncing listener drops rapid repeat taps, so quick double taps do not queue several
    // scroll requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackToTopClick();
      }
    });
  }

  /**
   * Only the field is cleared here; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.termsWebView = null;
  }
}
