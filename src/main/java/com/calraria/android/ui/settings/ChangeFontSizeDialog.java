/*
 * Dialog fragment with a slider for the message font size: it reads the stored size, shows it in a
 * preview line between sample labels drawn at the minimum and maximum sizes, and writes each new
 * slider position straight to preferences. The OK button, the dialog's only button, just reports
 * the size then stored to analytics, and the dialog cannot be cancelled.
 */
package com.calraria.android.ui.settings;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calraria.android.R;
import com.calraria.android.CalraRia;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.utils.AnalyticsUtil;

import javax.inject.Inject;

public class ChangeFontSizeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    @Inject protected AppPreferences preferences;

    private TextView textSizeTextView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection comes first because initView and the OK callback both read preferences.
        CalraRia.appComponent().inject(this);
        // The fragment's own flag is applied to the dialog, so the builder's alone is not enough.
        setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.change_font_size_layout, null);
        initView(view);
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> AnalyticsUtil.fontSizeChaged(
                        preferences.getFontSize()
                ))
                .setView(view)
                .setTitle(R.string.change_font_size_label)
                .create();
    }

    private void initView(View view) {
        textSizeTextView = (TextView) view.findViewById(R.id.currentTextSize);
        TextView textSizeMinTextView = (TextView) view.findViewById(R.id.minTextSizeTextView);
        textSizeMinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPreferences.MIN_FONT_SIZE);
        TextView textSizeMaxTextView = (TextView) view.findViewById(R.id.maxTextSizeTextView);
        textSizeMaxTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPreferences.MAX_FONT_SIZE);

        // Slider progress 0..15 maps to font sizes 10..25 sp
        SeekBar slider = (SeekBar) view.findViewById(R.id.changeFontSizeSeekBar);
        // Progress counts steps above MIN_FONT_SIZE, so the slider range equals the size span; a
        // stored size three above the minimum opens at progress 3.
        slider.setMax(AppPreferences.MAX_FONT_SIZE - AppPreferences.MIN_FONT_SIZE);
        // Progress is set before the listener is attached, so opening the dialog does not write
        // the size back to preferences.
        slider.setProgress(preferences.getFontSize() - AppPreferences.MIN_FONT_SIZE);

        slider.setOnSeekBarChangeListener(this);
        updatePreviewTextView(preferences.getFontSize());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reverses the offset from initView, e.g. progress 3 becomes MIN_FONT_SIZE + 3, then
        // updates the preview and saves at once, so no later step restores the earlier size.
        int newSize = progress + AppPreferences.MIN_FONT_SIZE;
        updatePreviewTextView(newSize);
        preferences.setFontSize(newSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void updatePreviewTextView(int size) {
        textSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

}
