/*
 * Base for a row of equal-width sorting tabs built from a list of names, with each subclass's
 * styleTab deciding how they look. initUIWithTabsName clears any earlier tabs, takes the
 * background and tab colors from the section's navbar settings, sizes and pads the row, adds one
 * weighted tab per name and selects position 0. A tap selects that tab and then reports its
 * position to the listener. setSelection restyles every tab, passing each one its position and
 * whether it is the chosen one.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SortingTab extends LinearLayout {

    /**
     * Tabs in display order; a tab's position in this list is the position reported to the
     * listener.
     */
    protected final List<GBTextView> mTabs = new ArrayList<>();
    /**
     * Both colors are set in initUIWithTabsName before any styleTab call, and subclasses read
     * them.
     */
    protected int mBackgroundColor;
    protected int mTabColor;

    public SortingTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SortingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SortingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /**
     * Called for every tab on each selection change, so an implementation must fully reset a tab's
     * look rather than only add to it.
     */
    protected abstract void styleTab(GBTextView tab, int position, boolean selected);

    public void initUIWithTabsName(Activity activity, String sectionId, final RootActivity.SortingChangeListener listener, List<String> tabsName) {
        removeAllViews();
        mTabs.clear();

        mBackgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        mTabColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
        setBackgroundColor(mBackgroundColor);
        // Replaces any earlier layout params with a full-width row of fixed height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sorting_tab_height)));
        int padding = getResources().getDimensionPixelSize(R.dimen.sorting_tab_padding);
        setPadding(padding, padding, padding, padding);

        for (int i = 0; i < tabsName.size(); i++) {
            final int position = i;
            GBTextView tab = new GBTextView(activity);
            tab.setText(tabsName.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sorting_tab_text_size));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    listener.notifyChangeSorting(position);
                }
            });
            // Zero width with weight 1 splits the row evenly, so three tabs each get a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTabs.add(tab);
        }
        // With an empty name list this styles nothing, because the loop in setSelection runs zero
        // times.
        setSelection(0);
    }

    public void setSelection(int position) {
        // A position outside the list leaves every tab styled as unselected.
        for (int i = 0; i < mTabs.size(); i++) {
            styleTab(mTabs.get(i), i, i == position);
        }
    }
}
