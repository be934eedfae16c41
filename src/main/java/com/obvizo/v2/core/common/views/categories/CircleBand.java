/*
 * Shows a section's subsections as a horizontally scrolling row of single-line text items, one per
 * subsection. The selected item gets full text color, bold type and a rounded tinted background,
 * and the others are dimmed. initUI rebuilds the row from the section's settings and selects index
 * 0. A tap selects that item and then reports its index to the listener. selectSubsection restyles
 * every item and, after layout, scrolls so the chosen item sits centered where the scroll range
 * allows. The items list and the container's children are kept in the same order, so a list index
 * equals the subsection index.
 */
package com.obvizo.v2.core.common.views.categories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView {

    /**
     * Alpha applied to the text color of unselected items; 0x99 is 153 of 255, about 60% opacity.
     */
    private static final int UNSELECTED_ALPHA = 0x99;
    /**
     * Alpha for the selected item's background tint, which is derived from the text color; 0x33 is
     * 51 of 255, about 20%.
     */
    private static final int SELECTED_BACKGROUND_ALPHA = 0x33;

    private LinearLayout mContainer;
    /**
     * Kept in the same order as the container's children, which lets selectSubsection treat a list
     * index as the subsection index.
     */
    private final List<GBTextView> mItems = new ArrayList<>();
    /**
     * Navbar icon color of the current section, set by initUI before any item is styled and used
     * as the base for every item's text and tint.
     */
    private int mTextColor;

    public CircleBand(Context context) {
        super(context);
        initView();
    }

    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * A HorizontalScrollView allows only one child, so this single horizontal container holds all
     * items; its wrap_content width lets it grow past the screen so the row scrolls.
     */
    private void initView() {
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initUI(Activity activity, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        // Clearing both the views and the list lets initUI run again for another section without
        // leaving duplicate items.
        mContainer.removeAllViews();
        mItems.clear();

        setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
        mTextColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);

        int padding = getResources().getDimensionPixelSize(R.dimen.circleband_item_padding);
        int margin = getResources().getDimensionPixelSize(R.dimen.circleband_item_margin);
        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            // Captured copy of the loop index for the click listener.
            final int index = i;
            GBTextView item = new GBTextView(activity);
            item.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.circleband_text_size));
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The band restyles itself before the listener is told, so the new selection
                    // is already shown when the listener reacts.
                    selectSubsection(index);
                    listener.notifyChangeSubsection(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.circleband_item_height));
            params.setMargins(margin, 0, margin, 0);
            mContainer.addView(item, params);
            mItems.add(item);
        }
        // With zero subsections this does nothing, because selectSubsection ignores out-of-range
        // indexes.
        selectSubsection(0);
    }

    public void selectSubsection(int index) {
        // Out-of-range indexes are ignored, including any call made before initUI or on an empty
        // band.
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            GBTextView item = mItems.get(i);
            boolean selected = i == index;
            item.setTextColor(selected ? mTextColor : ColorUtils.setAlphaComponent(mTextColor, UNSELECTED_ALPHA));
            item.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                // A radius of half the item height gives a pill shape; for example, a 32 px height
                // gives 16 px corners.
                background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.circleband_item_height) / 2f);
                background.setColor(ColorUtils.setAlphaComponent(mTextColor, SELECTED_BACKGROUND_ALPHA));
                item.setBackground(background);
            } else {
                item.setBackground(null);
            }
        }
        final GBTextView selectedItem = mItems.get(index);
        // Posted so it runs after layout, because right after initUI the new items have no
        // position or width yet.
        post(new Runnable() {
            @Override
            public void run() {
                int center = selectedItem.getLeft() + selectedItem.getWidth() / 2;
                // Centers the item: left 300, width 100 and band width 400 give center 350 and
                // scroll target 150; targets near the start that would be negative clamp to 0.
                smoothScrollTo(Math.max(0, center - getWidth() / 2), 0);
            }
        });
    }
}
