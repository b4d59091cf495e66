/*
 * Keeps one Matrix as the image's only transform. fitImage resets it to a centred fit whenever the
 * drawable or view size changes, a pinch post-scales it around the focus point, and a drag
 * post-translates it. After every change keepInBounds corrects the translation and applies the
 * matrix, so a larger-than-view image never shows a gap. zoom is tracked separately because the
 * matrix scale also includes the fit scale.
 */
package com.calraria.android.ui.chat.attachments.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that fits its image, zooms it with a pinch (up to {@link #MAX_ZOOM} times) and
 * pans the zoomed image with a drag, never past the image's edges.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * The last finger position seen, used to turn each move into a delta.
     */
    private final PointF lastTouch = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, 1 when it just fits.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoom stays between 1 and MAX_ZOOM: at zoom 3 a pinch
                // factor of 2 is cut to 4/3, giving 4, and at zoom 1 a factor of 0.5 is raised to
                // 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                // Scaling about the focus point keeps the spot under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (scaleDetector != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the image and drops any zoom, since the fit scale depends on the view
        // size.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch only update lastTouch, so panning resumes afterwards
                // without a jump.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInBounds();
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Goes on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(index), event.getY(index));
                break;
        }
        // Always true, so this view receives the rest of the gesture after the down event.
        return true;
    }

    /**
     * True while the image reaches past the left (direction < 0) or right (direction > 0) edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null) {
            return false;
        }
        // The half-pixel margin absorbs float rounding: a left edge at -0.3 counts as at the edge,
        // so the pager takes the drag.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // With no drawable, or one without an intrinsic size, there are no bounds, and callers
        // skip clamping.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Scales the image to fit the view and centres it, zoom 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        // Until the view has a size the matrix stays at identity; onSizeChanged refits once the
        // sizes are known.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio makes both sides fit: a 1000×500 image in a 400×400 view gets 0.4,
            // or 400×200, which keepInBounds then moves down 100 to centre it.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
        }
        keepInBounds();
    }

    /**
     * Centres the image on an axis where it is smaller than the view; elsewhere moves it back so
     * no gap shows at its edges.
     */
    private void keepInBounds() {
        RectF bounds = getImageBounds();
        if (bounds != null) {
            matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        // The matrix is applied even when there are no bounds, so a reset matrix still reaches the
        // view.
        setImageMatrix(matrix);
    }

    private static float correction(float start, float end, int viewSize) {
        // The image is no larger than the view, so it is centred: start 10, end 210 in a view of
        // 400 gives (400-200)/2-10 = 90.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        // The image is larger and leaves a gap at the start, so its start is moved to 0.
        if (start > 0) {
            return -start;
        }
        // A gap at the end moves the end to the view's edge (end 350 in a view of 400 gives +50);
        // otherwise there is no change.
        return end < viewSize ? viewSize - end : 0;
    }
}
