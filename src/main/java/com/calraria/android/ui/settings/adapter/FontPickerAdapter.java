/*
 * Lists the font files found in the app's "fonts" asset folder. Each row shows the name without
 * ".ttf", drawn in its own typeface, and the current choice gets a selected star. The file names
 * are read once in the constructor. getCount, getItem and getView use that array instead of
 * ArrayAdapter's own item list.
 */
package com.calraria.android.ui.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calraria.android.R;
import com.calraria.android.ui.widget.CustomFontTextView;

import java.io.IOException;

public class FontPickerAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private String[] fileNames;
    private final String currentValue;


    public FontPickerAdapter(Context context, String currentValue) {
        super(context, R.layout.font_picker_item);
        this.inflater = LayoutInflater.from(context);
        this.currentValue = currentValue;
        try {
            // If listing fails, fileNames stays null and getCount reports 0 rows.
            fileNames = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A holder is created only when a row is first inflated and is reused
        // through the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.font_picker_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();

        vh.textView.setCustomFont(fileNames[position]);
        // For example, "Lobster.ttf" is shown as "Lobster". replace removes every ".ttf" in the
        // name, not just a trailing one.
        vh.textView.setText(fileNames[position].replace(".ttf", ""));

        int drawableRes = R.drawable.star;

        if (!TextUtils.isEmpty(currentValue)) {
            // The match uses the full file name, so currentValue must include the extension, e.g.
            // "Lobster.ttf".
            if (currentValue.equals(fileNames[position])) {
                drawableRes = R.drawable.star_selected;
            }
        }
        // The drawable is set on every call because a recycled row would otherwise keep the star
        // from its previous position.
        vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);

        return convertView;
    }

    @Override
    public int getCount() {
        return fileNames == null ? 0 : fileNames.length;
    }

    @Override
    public String getItem(int position) {
        return fileNames[position];
    }

    static class ViewHolder {
        @Bind(R.id.fontName)
        CustomFontTextView textView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
