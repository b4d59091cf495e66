/*
 * Binds the image preview activity's views: bind looks up the required pager view and stores it in
 * the target's field, then makes the share view call shareClicked.
 */
package com.calraria.android.ui.chat.attachments.image;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calraria.android.R;

public class ImagesPreviewActivity$$ViewBinder<T extends com.calraria.android.ui.chat.attachments.image.ImagesPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.shareImage, "method 'shareClicked'");
    // The debouncing listener drops a click that arrives too soon after another, so one tap starts
    // only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareClicked();
      }
    });
  }

  /**
   * Only the pager field is cleared, because the share listener stays on the view and is never
   * stored in a field.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
