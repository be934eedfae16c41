/*
 * Builds the settings screen in onCreateView: below the navbar it stacks two titled containers,
 * one with a push-notification checkbox row and one with a row showing the app's version name.
 * Colors, fonts, sizes and right-to-left layout come from the section's settings; they are read
 * once, then shared by both containers and their cells. The checkbox state is read from the stats
 * shared preferences when the view is created.
 */
package com.obvizo.v2.core.settings.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;

/**
 * Settings section: the push notifications switch and the app's version, in SettingsListClassicCell rows
 */
public class SettingsListClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = SettingsListClassicFragment.class.getSimpleName();

    public static SettingsListClassicFragment newInstance(String sectionId) {
        SettingsListClassicFragment fragment = new SettingsListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own layout goes inside the content view created by super.onCreateView, so
        // that call must come first.
        inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);

        LinearLayout mainContainer = (LinearLayout) view.findViewById(R.id.settings_list_classic_linearlayout_main_container);
        // Top padding equal to the navbar height keeps the first container from sitting under the
        // navbar.
        mainContainer.setPadding(0, NavbarUtils.getNavbarHeight(mSectionId), 0, 0);
        mainContainer.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        // These values are read once and reused for both containers and both cells.
        boolean rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        int cellColor = Settings.getGbsettingsSectionsCellbackgroundcolor(mSectionId);
        Typeface titleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId));
        Typeface textFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontFonttype(mSectionId));

        SettingsListClassicCellContainer pushContainer = newContainer(Languages.getPush(), cellColor, titleFont, rtl);
        SettingsListClassicCell pushCell = new SettingsListClassicCell(getActivity(), getActivity());
        pushCell.initUIForSimpleCheckBoxes(Languages.getAllowPush(), Settings.getGbsettingsSectionsTextfontColor(mSectionId), textFont,
                Settings.getGbsettingsSectionsTextfontSize(mSectionId), cellColor, rtl);
        // Checked unless the deviceUnregistered flag is true; when the flag was never written it
        // reads as false, so the box starts checked.
        pushCell.getServiceCheckBox().setChecked(!getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getBoolean("deviceUnregistered", false));
        pushCell.setOnPressPushButtonListener();
        pushContainer.addView(pushCell);
        mainContainer.addView(pushContainer);

        SettingsListClassicCellContainer infoContainer = newContainer(Languages.getGeneralInfo(), cellColor, titleFont, rtl);
        SettingsListClassicCell versionCell = new SettingsListClassicCell(getActivity(), getActivity());
        // The text is the translated version label, a space and the version name; if the name
        // lookup fails, the label is followed by a lone space.
        versionCell.initUIWithoutCheckBox(Languages.getAppVersion() + " " + getVersionName(), Settings.getGbsettingsSectionsTextfontColor(mSectionId), textFont,
                Settings.getGbsettingsSectionsTextfontSize(mSectionId), cellColor, rtl);
        infoContainer.addView(versionCell);
        mainContainer.addView(infoContainer);

        return view;
    }

    /**
     * Reads versionName from this app's package info; a NameNotFoundException is logged and turned
     * into an empty string.
     */
    private String getVersionName() {
        try {
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "no version name", e);
            return "";
        }
    }

    /**
     * Creates a titled container using the section's title font color and size; both callers pass
     * the same background, font and direction and differ only in the title.
     */
    private SettingsListClassicCellContainer newContainer(String title, int backgroundColor, Typeface font, boolean rtl) {
        SettingsListClassicCellContainer cellContainer = new SettingsListClassicCellContainer(getActivity());
        cellContainer.initContainer(backgroundColor, title, Settings.getGbsettingsSectionsTitlefontColor(mSectionId),
                Settings.getGbsettingsSectionsTitlefontSize(mSectionId), font, rtl);
        return cellContainer;
    }
}
