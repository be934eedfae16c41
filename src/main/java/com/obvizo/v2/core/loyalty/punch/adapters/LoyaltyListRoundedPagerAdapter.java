/*
 * Draws a punch card as pages of round punch slots, each page a grid of at most nbLines rows by
 * nbColumns columns. refreshPunchData stores the slot total and the collected count. The caller
 * then has to call notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every
 * page is rebuilt with the new counts. Collected slots are filled with the section's "on" color,
 * and the rest only get an outline in that color.
 */
package com.obvizo.v2.core.loyalty.punch.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.data.Settings;

public class LoyaltyListRoundedPagerAdapter extends PagerAdapter {

    private final String mSectionId;
    private final int mNbLines;
    private final int mNbColumns;
    private final int mPunchSize;
    private int mPunchesLimit;
    private int mPunches;

    public LoyaltyListRoundedPagerAdapter(String sectionId, int nbLines, int nbColumns, int punchSize) {
        mSectionId = sectionId;
        mNbLines = nbLines;
        mNbColumns = nbColumns;
        mPunchSize = punchSize;
    }

    /**
     * Stores values only. Nothing is redrawn until the caller notifies the pager.
     */
    public void refreshPunchData(int punchesLimit, int punches) {
        mPunchesLimit = punchesLimit;
        mPunches = punches;
    }

    public boolean shouldHaveEmptyLines() {
        return getCount() > 1;
    }

    public int getTotalNbLines() {
        // Rounds the slot total up to whole rows and caps the result at the rows per page. With a
        // limit of 10 and 4 columns it gives 3 rows, or 2 when nbLines is 2. A limit of 0 gives 0.
        // nbColumns must be positive.
        return Math.min(mNbLines, (mPunchesLimit + mNbColumns - 1) / mNbColumns);
    }

    @Override
    public int getCount() {
        int perPage = mNbLines * mNbColumns;
        // Rounds up to whole pages and never returns fewer than one. With 10 slots on a 2 by 4
        // grid (8 per page) it gives 2 pages, and with 0 slots it gives 1 empty page.
        return Math.max(1, (mPunchesLimit + perPage - 1) / perPage);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // This is the index of the page's first slot. Page 1 of a 2 by 4 grid starts at 8.
        int first = position * mNbLines * mNbColumns;
        // Stops before a row whose first slot is past the limit, so no empty rows appear. With a
        // limit of 10, page 1 builds row 0 (8 < 10) but not row 1 (12 ≥ 10).
        for (int line = 0; line < mNbLines && first + line * mNbColumns < mPunchesLimit; line++) {
            LinearLayout row = new LinearLayout(container.getContext());
            for (int column = 0; column < mNbColumns; column++) {
                int index = first + line * mNbColumns + column;
                // A partial last row ends here. On that page, slots 8 and 9 are drawn and 10
                // breaks out.
                if (index >= mPunchesLimit) {
                    break;
                }
                View punch = new View(container.getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setStroke(2, Settings.getGbsettingsSectionsPagerOncolor(mSectionId));
                // Slots below the collected count are filled. With 3 punches, slots 0 to 2 are
                // solid and the others are outlined.
                if (index < mPunches) {
                    shape.setColor(Settings.getGbsettingsSectionsPagerOncolor(mSectionId));
                }
                punch.setBackground(shape);
                row.addView(punch, new LinearLayout.LayoutParams(mPunchSize, mPunchSize));
            }
            page.addView(row);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, which also lets
        // isViewFromObject compare by identity.
        container.removeView((View) object);
    }
}
