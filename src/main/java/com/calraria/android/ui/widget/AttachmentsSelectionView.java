/*
 * Shows an attachments menu. On its first layout, a white circle grows out of the bottom-left
 * corner of one image view while a shadow fades in, and then the option buttons appear.
 * Construction inflates the layout and hands it to AttachmentsViewHolder, which binds the views
 * and sets one click listener on every option button and on the shadow. A click is mapped from the
 * view id to one callback on the AttachmentTypeSelectionListener plus an analytics event, followed
 * by onRemoveReady. The listener may be given at construction or later through the setter, since
 * it is read only when a click happens.
 */
package com.calraria.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calraria.android.R;
import com.calraria.android.utils.AnalyticsUtil;

import java.util.List;

/**
 * Manages menu for attachments.
 */
public class AttachmentsSelectionView extends RelativeLayout {

    private static final String TAG = "ATTACH_SELECT_VIEW";

    /**
     * Holds the bound child views; it is created in the constructor, so it is not null once
     * construction returns.
     */
    private AttachmentsViewHolder attachmentsViewHolder;

    /**
     * May be null; a click then runs only animateClick.
     */
    private AttachmentTypeSelectionListener typeSelectionListener;

    /**
     * Set true on the first layout so the open animation runs once per view instance, although
     * onLayout runs on every layout pass.
     */
    private boolean panelOpened;

    /**
     * Calls the single-argument constructor first, so the listener is assigned after inflation and
     * binding; this works because clicks read the field only when they happen.
     */
    public AttachmentsSelectionView(Context context, AttachmentTypeSelectionListener listener) {
        this(context);
        typeSelectionListener = listener;
    }

    public AttachmentsSelectionView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout directly to this RelativeLayout, so the returned view is
        // this one and the holder searches it for the bound ids.
        final View mainView = mInflater.inflate(R.layout.attacments_input_layout, this, true);
        attachmentsViewHolder = new AttachmentsViewHolder(mainView, new AttachmentsClickListener());
    }

    public void setTypeSelectionListener(AttachmentTypeSelectionListener typeSelectionListener) {
        this.typeSelectionListener = typeSelectionListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Starts the open animation once, after the first layout pass, when the views have the
        // measured sizes that the reveal radius and bitmap depend on.
        if (!panelOpened) {
            panelOpened = true;
            animateOpenPanel();
        }
    }

    private void animateOpenPanel() {
        AnimatorSet revealAnimSet = new AnimatorSet();
        // The duration set on the set applies to both child animators, so the circle growth and
        // the shadow fade end together after 250 ms, and only then does the options container
        // become visible.
        revealAnimSet.setDuration(250);
        revealAnimSet.playTogether(
                getCircleRevealAnim(attachmentsViewHolder.circleImageView)
                , getShadowFadeInAnim()
        );
        revealAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                attachmentsViewHolder.optionsContainerLayout.setVisibility(View.VISIBLE);
            }
        });
        revealAnimSet.start();
    }

    /**
     * Grows a filled circle centred at the bottom-left corner from radius 0 to the view's
     * diagonal, which is the distance to the top-right corner, so the last frame covers the whole
     * view. Each frame draws into a fresh bitmap of the view's current size and sets it as the
     * image. The view must already be laid out, since Bitmap.createBitmap rejects a zero width or
     * height.
     */
    public ValueAnimator getCircleRevealAnim(ImageView targetImageView) {
        int centerX = 0;
        int centerY = targetImageView.getHeight();
        int maxDistance = calculateRadius(targetImageView);
        final ValueAnimator revealAnim = ValueAnimator.ofInt(0, maxDistance);

        final Paint revealPaint = new Paint();
        revealPaint.setStyle(Paint.Style.FILL);
        revealPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        revealPaint.setAntiAlias(true);

        revealAnim.addUpdateListener(animation -> {
            Bitmap tempBitmap = Bitmap.createBitmap(targetImageView.getWidth(),
                    targetImageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            // Clears the new bitmap to the transparent colour so that only the circle is opaque.
            tempCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent));
            tempCanvas.drawCircle(centerX, centerY,
                    (Integer) animation.getAnimatedValue(),
                    revealPaint);
            targetImageView.setImageDrawable(new BitmapDrawable(getResources(), tempBitmap));
        });

        return revealAnim;
    }

    /**
     * Animates the options container's layout width from 0 to the parent's width, calling
     * requestLayout after each change so the new width takes effect. The parent's width is read
     * once, here, so the parent must be measured before this is built.
     */
    public ValueAnimator getOptionsExpandWidthAnim(ViewGroup parentViewGroup) {
        final ValueAnimator expandWidthAnim = ValueAnimator.ofInt(0, parentViewGroup.getWidth());
        expandWidthAnim.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lParams = attachmentsViewHolder.optionsContainerLayout
                    .getLayoutParams();
            lParams.width = (Integer) animation.getAnimatedValue();

            attachmentsViewHolder.optionsContainerLayout.requestLayout();
        });
        return expandWidthAnim;
    }

    /**
     * Works like the width animator but on the height, again fixing the end value from the
     * parent's height at creation.
     */
    public ValueAnimator getOptionsExpandHeightAnim(ViewGroup parentViewGroup) {
        final ValueAnimator expandHeightAnim = ValueAnimator.ofInt(0, parentViewGroup.getHeight());
        expandHeightAnim.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lParams = attachmentsViewHolder.optionsContainerLayout
                    .getLayoutParams();
            lParams.height = (Integer) animation.getAnimatedValue();

            attachmentsViewHolder.optionsContainerLayout.requestLayout();
        });
        return expandHeightAnim;
    }

    /**
     * Starts the shadow at 20% opacity rather than zero, so it is faintly visible from the first
     * frame.
     */
    public ValueAnimator getShadowFadeInAnim() {
        return ObjectAnimator.ofFloat(attachmentsViewHolder.shadowImageView,
                "alpha", 0.2f, 1f);
    }

    private void getConcealAnim(){

    }

    /**
     * Returns the diagonal length, truncated to an int: a 300 by 400 view gives sqrt(90000 +
     * 160000) = 500.
     */
    private int calculateRadius(ImageView targetImageView){
        return (int) Math.sqrt(
                Math.pow(targetImageView.getWidth(), 2) + Math.pow(targetImageView.getHeight(), 2)
        );
    }

    private class AttachmentsClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Runs before the null check, so it applies even when no listener is set.
            animateClick(v);
            if (typeSelectionListener != null) {
                switch (v.getId()) {
                    case R.id.photoCameraButton:
                        typeSelectionListener.onPhotoCamSelected();
                        AnalyticsUtil.takePhotoPressed();
                        break;
                    case R.id.photoGalleryButton:
                        typeSelectionListener.onPhotoGalSelected();
                        AnalyticsUtil.choosePhotoPressed();
                        break;
                    case R.id.videoGalleryButton:
                        typeSelectionListener.onVideoGalSelected();
                        AnalyticsUtil.chooseVideoPressed();
                        break;
                    case R.id.videoCameraButton:
                        typeSelectionListener.onVideoCamSelected();
                        AnalyticsUtil.takeVideoPressed();
                        break;
                    case R.id.documentPickerButton:
                        typeSelectionListener.onDocumentSelected();
                        AnalyticsUtil.chooseFilePressed();
                        break;
                    case R.id.locationPickerButton:
                        typeSelectionListener.onLocationSelected();
                        AnalyticsUtil.sendLocationPressed();
                        break;
                    // Reached by the audio picker and close buttons and by the shadow, since none
                    // of them has its own case.
                    default:
                        typeSelectionListener.onNothingSelected();
                        break;
                }
                // Called after every branch, the default one included, so the listener hears it
                // after any tap.
                typeSelectionListener.onRemoveReady();
            }
        }

        private void animateClick(View v){

        }
    }

    static class AttachmentsViewHolder {

        /**
         * Static so that the static CLICKER action can read it; each new holder replaces it.
         */
        protected static View.OnClickListener clickListener;

        @Bind({R.id.photoCameraButton, R.id.photoGalleryButton, R.id.videoGalleryButton,
                R.id.audioPickerButton, R.id.inputCloseButton, R.id.documentPickerButton,
                R.id.locationPickerButton, R.id.videoCameraButton})
        List<ImageView> attachmentsImageButtons;

        @Bind(R.id.scallingCircleView)
        ImageView circleImageView;

        @Bind(R.id.attachmentsShadowIV)
        ImageView shadowImageView;

        @Bind(R.id.optionsContainerLayout)
        LinearLayout optionsContainerLayout;

        @Bind(R.id.inputOptionsFrame)
        FrameLayout inputOptionsFrame;

        public AttachmentsViewHolder(View view, View.OnClickListener clickListener) {
            ButterKnife.bind(this, view);
            // Must be assigned before the apply call below, because CLICKER reads this static
            // field when it sets each button's listener.
            AttachmentsViewHolder.clickListener = clickListener;
            ButterKnife.apply(attachmentsImageButtons, CLICKER);
            shadowImageView.setOnClickListener(clickListener);
        }

        static final ButterKnife.Action<View> CLICKER = new ButterKnife.Action<View>() {
            @Override
            public void apply(View view, int index) {
                view.setOnClickListener(clickListener);
            }
        };
    }

    public interface AttachmentTypeSelectionListener {
        void onPhotoCamSelected();

        void onVideoCamSelected();

        void onVideoGalSelected();

        void onPhotoGalSelected();

        void onLocationSelected();

        void onDocumentSelected();

        void onNothingSelected();

        void onRemoveReady();
    }
}
