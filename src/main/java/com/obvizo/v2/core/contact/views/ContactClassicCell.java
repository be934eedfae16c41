/*
 * A vertical contact row inflated from a layout with an icon, a title and two dividers; each
 * setter from the base class forwards to one of these views.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.migrantes.R;

public class ContactClassicCell extends ContactBaseCell {

    private ImageView mIcon;
    private TextView mTitle;
    private View mDividerTop;
    private View mDividerBottom;

    public ContactClassicCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this cell, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.contact_classic_cell, this, true);
        mIcon = (ImageView) findViewById(R.id.contact_cell_icon);
        mTitle = (TextView) findViewById(R.id.contact_cell_title);
        mDividerTop = findViewById(R.id.divider_top);
        mDividerBottom = findViewById(R.id.divider_bottom);
    }

    /**
     * The top divider is always shown; the bottom one is shown only for BOTH and is otherwise
     * removed from layout.
     */
    @Override
    public void setDividers(DividerPosition position, int color) {
        mDividerTop.setBackgroundColor(color);
        mDividerTop.setVisibility(View.VISIBLE);
        mDividerBottom.setBackgroundColor(color);
        mDividerBottom.setVisibility(position == DividerPosition.BOTH ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    @Override
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    @Override
    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as sp.
     */
    @Override
    public void setTextSize(int size) {
        mTitle.setTextSize(size);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
