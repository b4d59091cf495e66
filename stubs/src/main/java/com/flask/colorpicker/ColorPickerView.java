// Stand-in for the colour picker library's ColorPickerView: a grid of colour swatches, one of them selected.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {
    private static final int COLUMNS = 4;

    private final Integer[] colors;
    private final View[] swatches;
    private final OnColorSelectedListener onColorSelectedListener;
    private int selected;

    /**
     * The first swatch is the initial colour; the others step round the hue circle from it in
     * equal steps, at least half saturated and half bright so that a grey start still gives
     * distinct colours, all opaque. The initial colour starts selected.
     */
    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        onColorSelectedListener = listener;
        setColumnCount(COLUMNS);
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        colors = new Integer[density];
        swatches = new View[density];
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = i == 0 ? initialColor : Color.HSVToColor(new float[]{
                    (hsv[0] + i * 360f / density) % 360f, Math.max(hsv[1], 0.5f), Math.max(hsv[2], 0.5f)});
            final int index = i;
            swatches[i] = new View(context);
            swatches[i].setOnClickListener(v -> {
                selected = index;
                showSelection();
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(colors[index]);
                }
            });
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            addView(swatches[i], params);
        }
        showSelection();
    }

    /**
     * Gives each swatch its colour and the selected one a border.
     */
    private void showSelection() {
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(colors[i]);
            if (i == selected) {
                background.setStroke(Math.round(4 * getResources().getDisplayMetrics().density), Color.DKGRAY);
            }
            swatches[i].setBackground(background);
        }
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /**
     * The library also has CIRCLE; only FLOWER exists here.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
