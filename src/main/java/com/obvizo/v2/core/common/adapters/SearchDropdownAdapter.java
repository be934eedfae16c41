/*
 * Backs a dropdown whose rows are inflated from a custom layout, with the text color depending on
 * row position and an icon tinted with the configured color. Any item equal to
 * Languages.getTabText("all") is shown as the placeholder text instead of its own label.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {

    /**
     * Fetched once in the constructor and reused by getView for every row.
     */
    private LayoutInflater mInflater;
    private int mTextColor;
    private String mPlaceholder;

    /**
     * @param context           Context
     * @param textViewResId     Layout resource ID passed to the ArrayAdapter
     * @param items             List of the items
     * @param textColor         Color of the text
     * @param placeholder       Placeholder text
     */
    public SearchDropdownAdapter(Context context, int textViewResId, List<String> items, int textColor, String placeholder) {
        super(context, textViewResId, items);
        mTextColor = textColor;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlaceholder = placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mInflater;

        // Recycled rows are reused as-is, so every property set below must be set on each call to
        // clear values left over from the previous position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.search_custom_dropdown, parent, false);

        TextView textView = convertView.findViewById(R.id.spinner_dropdown_text);
        // Row 0 takes the configured color and every later row is black. For example, with a white
        // text color, position 0 renders white and position 3 renders black.
        if (position > 0)
            textView.setTextColor(Color.BLACK);
        else
            textView.setTextColor(mTextColor);

        String item = getItem(position);
        textView.setText(item.equals(Languages.getTabText("all")) ? mPlaceholder : item);

        ImageView imageView = convertView.findViewById(R.id.spinner_dropdown_image);
        // MULTIPLY keeps the icon's shape and transparency while tinting its colored pixels toward
        // mTextColor.
        imageView.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);

        return convertView;
    }
}
