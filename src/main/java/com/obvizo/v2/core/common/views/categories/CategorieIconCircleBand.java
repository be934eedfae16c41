/*
 * Row of subsection items for a section. Each item is a circle holding the title's first letter
 * above the full title, colored from the section's navbar settings. initUI rebuilds the items from
 * Settings and selects the first one; tapping an item selects it and notifies the
 * SubsectionChangeListener. The selected item is fully opaque and all others are dimmed.
 */
package com.obvizo.v2.core.common.views.categories;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import java.util.Locale;

public class CategorieIconCircleBand extends LinearLayout {

    /**
     * Alpha for unselected items: 0x66 is 102 of 255, applied as 0.4.
     */
    private static final int UNSELECTED_ALPHA = 0x66;

    private LinearLayout mContainer;
    private final List<View> mItems = new ArrayList<>();
    private boolean mInitialized;

    public CategorieIconCircleBand(Context context) {
        super(context);
        initView();
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.categorie_icon_circle_band, this, true);
        mContainer = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }

    public void initUI(Activity activity, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mContainer.removeAllViews();
        // Cleared along with the container views so a repeated initUI does not keep items from an
        // earlier section.
        mItems.clear();

        setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
        int color = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);

        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            final int index = i;
            String title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
            // Inflated against the container without attaching it, so it gets layout params suited
            // to the container; it is added below.
            View item = LayoutInflater.from(activity).inflate(R.layout.categorie_icon_circle_band_item, mContainer, false);

            GBTextView circle = (GBTextView) item.findViewById(R.id.categorie_iconcircleband_icon);
            // Uses the first character, uppercased in the default locale; a null or empty title
            // leaves the circle empty.
            circle.setText(title != null && !title.isEmpty() ? title.substring(0, 1).toUpperCase(Locale.getDefault()) : "");
            circle.setTextColor(color);
            // Drawn as an outline only: the oval gets a stroke but no fill color.
            GradientDrawable circleBackground = new GradientDrawable();
            circleBackground.setShape(GradientDrawable.OVAL);
            circleBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_stroke), color);
            circle.setBackground(circleBackground);

            GBTextView titleView = (GBTextView) item.findViewById(R.id.categorie_iconcircleband_title);
            titleView.setText(title);
            titleView.setTextColor(color);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_text_size));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection updates the band before the listener hears of the change.
                    selectSubsection(index);
                    listener.notifyChangeSubsection(index);
                }
            });
            mContainer.addView(item);
            mItems.add(item);
        }
        mInitialized = true;
        selectSubsection(0);
    }

    public void selectSubsection(int index) {
        // There is no range check, so an index outside the list dims every item. Example: with
        // four items and index 2, item 2 is opaque and items 0, 1 and 3 are drawn at alpha 0.4.
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setAlpha(i == index ? 1f : UNSELECTED_ALPHA / 255f);
        }
    }
}
