/*
 * A pager adapter that splits the menu indicators into pages of mNbIcons slots and builds each
 * page as a vertical stack of equal rows of equal cells. refreshIndicators copies the list and
 * notifies the pager. Because getItemPosition always answers POSITION_NONE, every page is rebuilt
 * from the new list after each refresh. Slots with no indicator get blank views, so the last page
 * keeps the same grid shape.
 */
package com.obvizo.v2.core.roots.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the old grid menu: each page shows a grid of nbIcons links (2 columns for 4 icons, else 3)
 */
public class OldGridPagerAdapter extends PagerAdapter {

    private final int mNbIcons;
    private final int mNbColumns;
    private final List<GBBaseBrowsingElementIndicator> mIndicators = new ArrayList<>();

    public OldGridPagerAdapter(int nbIcons) {
        // Keeps at least one icon per page, so the page count never divides by zero.
        mNbIcons = Math.max(1, nbIcons);
        // For example, 4 icons give 2 columns, 2 icons give 2, and 6 or 9 icons give 3.
        mNbColumns = mNbIcons == 4 ? 2 : Math.min(3, mNbIcons);
    }

    public void refreshIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        mIndicators.clear();
        mIndicators.addAll(indicators);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 indicators at 4 per page give (10 + 3) / 4 = 3 pages, and no
        // indicators give 0 pages.
        return (mIndicators.size() + mNbIcons - 1) / mNbIcons;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);

        // Rows are rounded up: 5 icons in 3 columns give (5 + 2) / 3 = 2 rows, leaving the sixth
        // slot blank.
        int nbRows = (mNbIcons + mNbColumns - 1) / mNbColumns;
        int first = position * mNbIcons;
        for (int row = 0; row < nbRows; row++) {
            LinearLayout rowLayout = new LinearLayout(container.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < mNbColumns; column++) {
                int index = first + row * mNbColumns + column;
                // The index must fall inside both the list and this page's slots. With 5 icons and
                // 6 slots, the sixth slot would otherwise show the next page's first indicator.
                View cell = (index < mIndicators.size() && index < first + mNbIcons) ? mIndicators.get(index).getStaticView(container.getContext()) : new View(container.getContext());
                // A zero width with weight 1 shares the row equally among the columns, and the
                // rows below share the page height the same way.
                rowLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            page.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
