/*
 * Gives a horizontal drag to a zoomed TouchImageView while the image can still pan that way, and
 * only then lets the pager change page.
 */
package com.calraria.android.ui.chat.attachments.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager that leaves a horizontal drag to a zoomed {@link TouchImageView} while the image can
 * still pan that way.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // A positive dx means the finger moved right, which pans the image toward its left
            // edge, hence -dx: a drag of +30 asks about direction -30.
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
