/*
 * A TextView whose font can be swapped at runtime. The three constructors only pass through to
 * AppCompatTextView, and setCustomFont loads a typeface from assets/fonts and applies it.
 */
package com.calraria.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view that can show its text in a font file of assets/fonts/.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param fontFileName file name in assets/fonts/, e.g. "Roboto.ttf"
     */
    public void setCustomFont(String fontFileName) {
        // Each call loads the typeface from assets again, and createFromAsset throws if the file
        // is not there.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFileName));
    }
}
