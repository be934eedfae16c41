/*
 * Dropdown that lists a section's subsections. A header shows the selected title and an arrow, and
 * tapping the header shows or hides a scrollable list. initUI builds one text item per subsection
 * from Settings, colored from the section's navbar settings. Choosing an item bolds it, copies its
 * text into the header, collapses the list and then passes the index to the
 * SubsectionChangeListener. hasBeenInitialized lets callers see whether initUI has run.
 */
package com.obvizo.v2.core.common.views.categories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieDropdown extends LinearLayout {

    private View mTopContainer;
    private GBTextView mTitle;
    private GBTextView mArrow;
    private View mScrollView;
    private LinearLayout mSubsectionsContainer;
    /**
     * Item views in subsection order, so a list index equals the subsection index.
     */
    private final List<GBTextView> mItems = new ArrayList<>();
    private boolean mInitialized;
    private boolean mExpanded;

    public CategorieDropdown(Context context) {
        super(context);
        initView();
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.categorie_dropdown, this, true);
        mTopContainer = findViewById(R.id.categorie_dropdown_top_container);
        mTitle = (GBTextView) findViewById(R.id.categorie_dropdown_title);
        mArrow = (GBTextView) findViewById(R.id.categorie_dropdown_centered_arrow);
        mScrollView = findViewById(R.id.categorie_dropdown_scrollview);
        mSubsectionsContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }

    /**
     * Can run again for another section, because the old views and items are cleared first.
     */
    public void initUI(Activity activity, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mSubsectionsContainer.removeAllViews();
        mItems.clear();

        int backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        int textColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
        mTopContainer.setBackgroundColor(backgroundColor);
        mScrollView.setBackgroundColor(backgroundColor);
        mTitle.setTextColor(textColor);
        mArrow.setTextColor(textColor);

        int padding = getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_item_padding);
        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int index = i;
            GBTextView item = new GBTextView(activity);
            item.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            item.setTextColor(textColor);
            // The dimension is already in pixels, so the unit is PX to avoid scaling it a second
            // time.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_text_size));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubsection(index);
                    setExpanded(false);
                    // The listener is notified last, after the header and list already show the
                    // new choice.
                    listener.notifyChangeSubsection(index);
                }
            });
            mSubsectionsContainer.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mItems.add(item);
        }

        mTopContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
        // Starts collapsed, then marks itself initialized and selects the first subsection. With
        // zero subsections that selection is ignored and the header text stays as it was.
        setExpanded(false);
        mInitialized = true;
        selectSubsection(0);
    }

    public void selectSubsection(int index) {
        // Out-of-range indices are ignored, which leaves the current selection unchanged.
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        mTitle.setText(mItems.get(index).getText());
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mScrollView.setVisibility(expanded ? VISIBLE : GONE);
        // The arrow is turned half a circle while the list is open.
        mArrow.setRotation(expanded ? 180 : 0);
    }
}
