/*
 * Builds the submission list for a section: one SubmitListClassicCell per configured service,
 * added to a container inside the SimpleNavbarFragment content area. onCreateView reads the
 * section's fonts, colors, list background with opacity, border, separator and RTL flag into
 * fields once. It then hands the same values to every cell, along with a shared submit icon bitmap
 * and color. The container's top padding adds the navbar height so the first cell starts below the
 * navbar. Each cell gets weight 1, so all cells share the container's space equally.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassicFragment extends SimpleNavbarFragment {

    private int                     mTitleColor;
    private int                     mTitleSize;
    private Typeface                mTitleTypeface;
    private int                     mSubtitleColor;
    private int                     mSubtitleSize;
    private Typeface                mSubtitleTypeface;
    private SettingsConstants.SeparatorType mDividerType;
    private int                     mDividerColor;
    private int                     mCellBackgroundColor;
    private int                     mBorderColor;

    private LinearLayout            mSubmitServices;
    private boolean                 mIsRtl       = false;

    /**********************************************************************************************
     * CONSTRUCTORS
     *********************************************************************************************/
    public static SubmitListClassicFragment newInstance(String sectionId) {
        SubmitListClassicFragment fragment = new SubmitListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    /**********************************************************************************************
     * FRAGMENT'S LIFECYCLE
     *********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mNavbar and getContentView() are only used after this call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list layout is attached into the content view, so the container is then found
        // through the root view returned by the base class.
        inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);

        // Margins to the main layout.
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // Example: a top margin of 10 and a navbar height of 50 give a top padding of 60.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Styling
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float listBgColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // Opacity is applied once here, and the resulting color is shared by every cell.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, listBgColorOpacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mSubmitServices = (LinearLayout) view.findViewById(R.id.submit_list_classic_container);
        mSubmitServices.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);

        String mediaUrl = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
        Bitmap mediaBitmap = null;
        // With no icon URL the bitmap stays null, and each cell receives null together with the
        // icon color.
        if (mediaUrl != null) {
            mediaBitmap = DataManager.instance().getSettingsBitmap(mediaUrl);
        }
        int mediaColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

        // Prepare all the cells.
        for (int i = 0; i < Settings.getGbsettingsSectionsServicesCount(mSectionId); i++) {
        	
            // The service count is read on each loop pass. A section with zero services leaves the
            // container empty, and i is the service index each cell is bound to.
            String type = Settings.getGbsettingsSectionsServicesType(mSectionId, i);
            SubmitListClassicCell submitCell = new SubmitListClassicCell(getActivity());
            submitCell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, type,
                    mDividerType, mDividerColor, mSectionId, i, mediaBitmap, mediaColor, mIsRtl);
            
            // Weight 1 on every cell makes the container split its space evenly among the cells.
            submitCell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            
            //Borders management
            if (i == 0) {
            	//first cell
            	submitCell.showBorders(true, true, true, true);
            } else {
            	// Only the first cell enables all four border flags. The later cells pass false as
            	// the second flag.
            	submitCell.showBorders(true, false, true, true);
            }
            submitCell.showDivider(true);
            
            // Called after initUI, which has already received the service type and index this
            // listener setup depends on.
            submitCell.setUpTheRightOnClickListener();
            
            // Cells are appended in service index order, so the on-screen order follows the
            // settings order.
            mSubmitServices.addView(submitCell);
        }

        // Returns the base class's root view, not the inflated list layout.
        return view;
    }

}
