/*
 * Builds common dialogs and hides the soft keyboard. The dialog helpers return builders that have
 * not been shown, so callers can add buttons before calling show. The resource overload of
 * getInfoDialog resolves the text and then defers to the string version.
 */
package com.calraria.android.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.calraria.android.R;

public class ViewUtils {

    /**
     * A not cancelable dialog with a spinner and the given message; the caller shows it.
     */
    public static AlertDialog.Builder getLoadingDialog(Context context, @StringRes int messageId) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setView(new ProgressBar(context))
                .setCancelable(false);
    }

    /**
     * A message with an OK button that closes it; callers may replace or add buttons.
     */
    public static AlertDialog.Builder getInfoDialog(Context context, @StringRes int messageId) {
        return getInfoDialog(context, context.getString(messageId));
    }

    public static AlertDialog.Builder getInfoDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window the view belongs to, so the view passed in should
        // be attached to that window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
