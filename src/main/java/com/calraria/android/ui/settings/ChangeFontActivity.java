/*
 * Settings screen for chat text appearance, where four rows open an incoming-color picker, an
 * outgoing-color picker, a size dialog and a font list, and each choice is written to the
 * inherited preferences and reported to analytics. The generated binder wires the row fields and
 * click handlers. Each handler first makes its row unclickable for CLICK_DELAY milliseconds, then
 * opens its dialog. Colors are saved only on OK and fonts on tapping a list item, while the size
 * dialog saves as its slider moves.
 */
package com.calraria.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import butterknife.Bind;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.calraria.android.R;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.ui.settings.adapter.FontPickerAdapter;
import com.calraria.android.ui.widget.RowListItem;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.Utils;

public class ChangeFontActivity extends BaseActivity {

    /**
     * Milliseconds a row stays unclickable after a tap, so a quick second tap on the same row is
     * not delivered.
     */
    private static final long CLICK_DELAY = 200;

    @Bind(R.id.change_incoming_text_color) protected RowListItem incomingColorButton;
    @Bind(R.id.change_outgoing_text_color) protected RowListItem outcomingColorButton;
    @Bind(R.id.change_font_size) protected RowListItem fontSizeButton;
    @Bind(R.id.change_font) protected RowListItem changeStyleButton;

    private final Handler handler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_change_font;
    }

    @OnClick(R.id.change_incoming_text_color)
    protected void onChangeIncomingColor() {
        incomingColorButton.setClickable(false);
        // The re-enable is posted on the row itself, so it runs on the main thread CLICK_DELAY ms
        // later whether or not the dialog is still open.
        incomingColorButton.postDelayed(() -> incomingColorButton.setClickable(true), CLICK_DELAY);
        // This callback runs only from the picker's OK button; it saves the color and logs it as
        // the hex string from Utils.getColorHex.
        openFontColorPickerDialog(preferences.getIncomingTextColor(), newColor -> {
            preferences.setIncomingTextColor(newColor);
            AnalyticsUtil.fontInColorChanged(
                    Utils.getColorHex(newColor)
            );
        });
    }

    @OnClick(R.id.change_outgoing_text_color)
    protected void onChangeOutgoingColor() {
        outcomingColorButton.setClickable(false);
        outcomingColorButton.postDelayed(() -> outcomingColorButton.setClickable(true), CLICK_DELAY);
        openFontColorPickerDialog(preferences.getOutgoingTextColor(), newColor -> {
            preferences.setOutgoingTextColor(newColor);
            AnalyticsUtil.fontOutColorChanged(
                    Utils.getColorHex(newColor)
            );
        });
    }

    @OnClick(R.id.change_font)
    protected void onChangeFont() {
        changeStyleButton.setClickable(false);
        changeStyleButton.postDelayed(() -> changeStyleButton.setClickable(true), CLICK_DELAY);

        // Unlike the other handlers, the dialog is not opened inside the click itself but posted
        // 50 ms later on the activity's handler.
        handler.postDelayed(() -> openFontChooserDialog(), 50);
    }

    @OnClick(R.id.change_font_size)
    protected void onChangeFontSize() {
        fontSizeButton.setClickable(false);
        fontSizeButton.postDelayed(() -> fontSizeButton.setClickable(true), CLICK_DELAY);

        ChangeFontSizeDialog dialog = new ChangeFontSizeDialog();
        dialog.show(getFragmentManager(), ChangeFontSizeDialog.class.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.fontScreenViewed();
    }

    final void openFontChooserDialog() {
        // The adapter gets the stored font name, and the item the user taps is read back from this
        // same adapter by its index.
        final FontPickerAdapter adapter = new FontPickerAdapter(this, preferences.getFontName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.change_font_label)
                .setAdapter(adapter, (dialog, which) -> {
                    // Only a non-negative index is looked up; the name is saved as is and logged
                    // with ".ttf" removed, e.g. Name.ttf is logged as Name.
                    if (which >= 0) {
                        String fontName = adapter.getItem(which);
                        preferences.setFontName(fontName);
                        AnalyticsUtil.fontFamilyChanged(
                                fontName.replace(".ttf", "")
                        );
                    }
                })
                .setPositiveButton(R.string.restore_default_label, (dialog, which) -> {
                    // Restore default needs no list selection: it writes null as the font name.
                    preferences.setFontName(null);
                    AnalyticsUtil.fontRestoreDefault();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeFontActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows a color wheel starting at initialColor; the chosen color reaches colorListener only
     * through the positive button, while cancel has no listener and leaves preferences unchanged.
     */
    private void openFontColorPickerDialog(int initialColor, ColorListener colorListener) {
        ColorPickerDialogBuilder
                .with(ChangeFontActivity.this)
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {})
                .setPositiveButton(getString(R.string.ok), (dialog, selectedColor, allColors) -> colorListener.onNewColor(selectedColor))
                .setNegativeButton(getString(R.string.cancel), null)
                .build()
                .show();
    }

    public interface ColorListener {
        void onNewColor(int newColor);
    }

}
