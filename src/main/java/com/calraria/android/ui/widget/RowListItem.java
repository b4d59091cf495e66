/*
 * Builds a list row by inflating its own layout into this LinearLayout, then setting up the child
 * views from XML attributes. Every constructor passes its attributes to init. init inflates the
 * layout, binds the annotated fields, and only then reads the styled attributes, because the
 * fields stay null until binding has run.
 */
package com.calraria.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calraria.android.R;

/**
 * List row with an optional icon, a text, an optional right icon and an optional bottom divider.
 */
public class RowListItem extends LinearLayout {

    /**
     * Left icon of the view. Hidden when no icon is set.
     */
    @Bind(R.id.row_list_item_icon) protected ImageView imageView;

    /**
     * Right icon of the view. Hidden when no icon is set.
     */
    @Bind(R.id.row_list_item_right_icon)  protected ImageView rightImageView;

    /**
     * Item text.
     */
    @Bind(R.id.row_list_item_text) protected TextView textView;

    /**
     * Bottom divider line.
     */
    @Bind(R.id.row_list_item_divider) protected View dividerView;

    public RowListItem(Context context) {
        super(context);
        init(context, null);
    }

    public RowListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RowListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The row layout must contain all four bound IDs, or binding fails. attrs is null from the
     * one-argument constructor, so no attribute is present and the defaults below apply.
     */
    private void init(@NonNull Context context, AttributeSet attrs) {
        inflate(context, R.layout.row_list_item, this);
        ButterKnife.bind(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RowListItem);

        // The divider is shown unless rowShowDivider is explicitly false.
        boolean showDivider = a.getBoolean(R.styleable.RowListItem_rowShowDivider, true);
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        // An icon is shown only when rowIcon is present, and its resource then replaces the image
        // from the layout; the right icon follows the same rule.
        if (!a.hasValue(R.styleable.RowListItem_rowIcon)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(a.getResourceId(R.styleable.RowListItem_rowIcon, 0));
        }

        if (!a.hasValue(R.styleable.RowListItem_rowRightIcon)) {
            rightImageView.setVisibility(View.GONE);
        } else {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(a.getResourceId(R.styleable.RowListItem_rowRightIcon, 0));
        }
        // A missing rowText gives null, which leaves the text empty.
        textView.setText(a.getString(R.styleable.RowListItem_rowText));

        // The TypedArray goes back for reuse here and must not be read after this point.
        a.recycle();

    }
}
