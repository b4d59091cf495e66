/*
 * Connects an AttachmentsViewHolder to its inflated layout. bind looks up each required view by
 * resource id in the source view and assigns it, cast, to the holder's fields, and unbind clears
 * those same fields. The quoted field names only label the lookup in the failure message when a
 * view is absent.
 */
package com.calraria.android.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calraria.android.R;

public class AttachmentsSelectionView$AttachmentsViewHolder$$ViewBinder<T extends AttachmentsSelectionView.AttachmentsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.attachmentsShadowIV, "field 'shadowImageView'");
        target.shadowImageView = finder.castView(view, R.id.attachmentsShadowIV, "field 'shadowImageView'");
        view = finder.findRequiredView(source, R.id.scallingCircleView, "field 'circleImageView'");
        target.circleImageView = finder.castView(view, R.id.scallingCircleView, "field 'circleImageView'");
        view = finder.findRequiredView(source, R.id.optionsContainerLayout, "field 'optionsContainerLayout'");
        target.optionsContainerLayout = finder.castView(view, R.id.optionsContainerLayout, "field 'optionsContainerLayout'");
        view = finder.findRequiredView(source, R.id.inputOptionsFrame, "field 'inputOptionsFrame'");
        target.inputOptionsFrame = finder.castView(view, R.id.inputOptionsFrame, "field 'inputOptionsFrame'");
        // The eight button ids are gathered in the same order as the holder's @Bind list. An
        // action applied over attachmentsImageButtons therefore gets indexes in this order, from
        // photoCameraButton at 0 to videoCameraButton at 7.
        target.attachmentsImageButtons = ButterKnife.Finder.listOf(
                finder.<ImageView>findRequiredView(source, R.id.photoCameraButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.photoGalleryButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.videoGalleryButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.audioPickerButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.inputCloseButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.documentPickerButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.locationPickerButton, "field 'attachmentsImageButtons'"),
                finder.<ImageView>findRequiredView(source, R.id.videoCameraButton, "field 'attachmentsImageButtons'"));
    }

    /**
     * Drops the view references held by the target so it no longer keeps the layout reachable; the
     * target must be bound again before these fields are used.
     */
    @Override
    public void unbind(T target) {
        target.shadowImageView = null;
        target.circleImageView = null;
        target.optionsContainerLayout = null;
        target.inputOptionsFrame = null;
        target.attachmentsImageButtons = null;
    }
}
