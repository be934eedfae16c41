/*
 * A navbar activity for saved coupons. onCreate sets the title and a back button, then adds an
 * empty-state view with the no-saved-coupons text to the content. Lateral slide animations are
 * applied on entry in startActivity and on exit in onBackPressed.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class CouponingFavoritesSavedActivity extends GBNavbarActivity {

    /**
     * The section id travels as the "sectionId" extra. The transition override must follow
     * startActivity to apply to this launch.
     */
    public static void startActivity(Activity activity, String sectionId) {
        activity.startActivity(new Intent(activity, CouponingFavoritesSavedActivity.class).putExtra("sectionId", sectionId));
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNavBar.setTitle(Languages.getSavedCoupons(), true);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(getBaseContext(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CouponingListEmptyView emptyView = new CouponingListEmptyView(this);
        // The title font, subtitle font and background color come from the section settings, and
        // the third argument is passed as null.
        emptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId), Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                null, Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        emptyView.setTitleText(Languages.getNoCouponSaved());
        mContent.addView(emptyView);
    }

    /**
     * Overriding the transition after super replaces the default exit animation with the lateral
     * one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
