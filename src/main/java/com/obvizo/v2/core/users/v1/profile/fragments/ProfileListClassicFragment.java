/*
 * Builds the classic user profile screen for one section: avatar and optional photo banner, name,
 * description, social account buttons, and a pager of one or two ProfileTabFragment pages under a
 * sorting tab bar, all styled from per-section Settings. onCreateView inflates and styles the
 * views once, and refreshUI fills them from GBAppUser data, both at the end of onCreateView when
 * logged in and again on every onResume. The pager and tab bar follow each other: page changes
 * select the matching tab, and the tab bar reports choices back through notifyChangeSorting. After
 * the profile text is set, a one-shot layout pass decides whether the list background color is
 * painted on the pager or on the overlay behind it.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SocialButtonListener so every button built in refreshSocialInfos reports taps to
 * onSocialButtonClick, and SortingChangeListener because this fragment is handed to the tab bar in
 * initializeTabbar.
 */
public class ProfileListClassicFragment extends SimpleNavbarFragment implements GBSocialAccountButton.SocialButtonListener, RootActivity.SortingChangeListener {

    private static final String TAG = ProfileListClassicFragment.class.getSimpleName();

    private RoundedImageView mProfilePicture;
    private ImageView mProfilePictureBackground;
    private TextView mName;
    private TextView mDescription;
    private View mProfilePictureBackgroundOverlay;
    private LinearLayout mSocialContainer;

    private SortingTab mTabs;
    private ViewPager mTabsPager;
    private View mProfileListBackgroundOverlay;
    private View mGlobalContainer;

    /**
     * Section list background color with the section list opacity already applied; computed in
     * onCreateView and only applied later, once layout is known, by
     * checkPagerSizeForListBackgroundColor.
     */
    private int mListBackgroundColor;

    public ProfileListClassicFragment() {
        recoverBundle(getArguments());
    }

    public static ProfileListClassicFragment newInstance(String sectionId) {
        ProfileListClassicFragment sectionFragment = new ProfileListClassicFragment();
        sectionFragment.createBundle(sectionId, -1);
        return sectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate with attachToRoot true returns contentView itself rather than the inflated
        // layout, so lookups through featureView search the whole content area.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup contentView = getContentView();
        View featureView = inflater.inflate(R.layout.profile_classic, contentView, true);

        ImageView settingsButton = null;
        // The layout holds two settings buttons in different positions; only the one matching the
        // avatar setting is styled and made visible below, the other keeps its layout visibility.
        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            settingsButton = (ImageView) featureView.findViewById(R.id.profile_settings_button_avatar);
        } else {
            settingsButton = (ImageView) featureView.findViewById(R.id.profile_settings_button_no_avatar);
        }

        settingsButton.setContentDescription(Languages.getAccessibilityUserSettingsOpenButton());

        // An enabled gradient takes precedence over the flat edit-button background color; either
        // way the button gets an oval background.
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsEditbuttonbackgroundcolorgradient(mSectionId);
        if (gradient.isEnabled()) {
            settingsButton.setBackground(gradient.generateOvalDrawable());
        } else {
            settingsButton.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId)));
        }
        settingsButton.setColorFilter(Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
            }
        });

        // Looked up through rootView while most other views use featureView; both work because
        // featureView is the content area inside rootView.
        mProfilePicture = (RoundedImageView) rootView.findViewById(R.id.profile_picture);
        mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());

        mProfilePicture.setImageRadius(1.0F);
        mName = (TextView) featureView.findViewById(R.id.profile_name);
        mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        mDescription = (TextView) featureView.findViewById(R.id.profile_description);
        mDescription.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        mDescription.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        mProfilePictureBackground = (ImageView) rootView.findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = rootView.findViewById(R.id.background_overlay);
        // This check reads the profile section from Settings.getProfileSectionId(), not
        // mSectionId. When the avatar is shown as a banner, the overlay color gets opacity 0.3 so
        // the photo stays visible beneath it; otherwise it is applied at 1.0.
        float opacity;
        if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())
                && Settings.getGbsettingsSectionsProfilephotoasbanner(Settings.getProfileSectionId())) {
            opacity = 0.3F;
        } else {
            opacity = 1.0F;
        }
        int overlaycolor = UiUtils
                .addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), opacity);
        mProfilePictureBackgroundOverlay.setBackgroundColor(overlaycolor);

        // Push the top container below the navbar
        RelativeLayout topContainer = (RelativeLayout) rootView.findViewById(R.id.profile_top_container);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        topParams.topMargin = mNavbar.getNavBarHeight();
        topContainer.setLayoutParams(topParams);

        mGlobalContainer = rootView.findViewById(R.id.profile_container);

        GBButton profileEditButton = (GBButton) featureView.findViewById(R.id.profile_picture_change_button);
        // When hidden the button gets no text, style or listener; otherwise it is styled at level
        // 1 from the section's edit button settings and opens the edit screen.
        if (Settings.getGbsettingsSectionsHideeditbutton(mSectionId)) {
            profileEditButton.setVisibility(View.GONE);
        } else {
            profileEditButton.setText(Languages.getEditYourProfile());
            GBSettingsButton editButtonSettings = Settings.getGbsettingsSectionsEditbutton(mSectionId);
            GBButtonGlobalStyleHelper.startHelperButton(profileEditButton)
                    .styleButtonWithLevel(1, editButtonSettings);

            profileEditButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ProfileListEditActivity.startActivity(getActivity(), mSectionId);
                }
            });
        }

        mSocialContainer = (LinearLayout) featureView.findViewById(R.id.social_accounts_container);

        // The device token is read from the stat preferences file named with the sandbox directory
        // prefix; when no token was stored the empty default is returned.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String deviceToken = sharedPref.getString("deviceToken", "");

        // Two pages are needed when push history is enabled and a device token exists, or when any
        // chat, loyalty or couponing module is present. For example, push history off but a chat
        // module present gives true, so the pager has two pages and the tab bar is shown.
        boolean isViewPagerNeeded = (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && Utils.isStringValid(deviceToken))
                || Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) || Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) || Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING);
        mTabs = initializeTabbar(featureView, isViewPagerNeeded);

        mListBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        mProfileListBackgroundOverlay = featureView.findViewById(R.id.listbackground_overlay);

        mTabsPager = (ViewPager) featureView.findViewById(R.id.profile_tabs_pager);
        // The adapter's page count follows the same flag as the tab bar: with two pages each gets
        // its position (0 or 1), while a single page is created with -1.
        mTabsPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (isViewPagerNeeded)
                    return ProfileTabFragment.newInstance(position, mSectionId);
                else
                    return ProfileTabFragment.newInstance(-1, mSectionId);
            }

            @Override
            public int getCount() {
                return (isViewPagerNeeded) ? 2 : 1;
            }
        });

        // Only page selection matters here: it moves the tab bar to the page shown, covering
        // swipes as well as moves started by notifyChangeSorting.
        mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mTabs.setSelection(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The first tab is selected only when the tab bar is visible; with one page the hidden tab
        // bar is left untouched.
        if (isViewPagerNeeded)
            mTabs.setSelection(0);

        // onResume calls refreshUI again right after this, so this call fills the views before the
        // fragment is first resumed.
        if (GBApiUserManager.instance().isLoggedIn()) {
            refreshUI();
        }

        return rootView;
    }

    /**
     * When logged out the views keep their styled but empty state and only the navbar's right
     * buttons are removed.
     */
    private void refreshUI() {
        GBLog.d(TAG, "refreshing profile");
        if (GBApiUserManager.instance().isLoggedIn()) {
            refreshProfile();
            refreshSocialInfos();
            refreshProfileInfos();
        } else {
            mNavbar.removeRightButtons();
        }
    }

    private void refreshProfile() {
        // With avatars disallowed both the picture and the banner are hidden and no image is
        // loaded.
        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            mProfilePicture.setVisibility(View.VISIBLE);
            if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                // Load profile picture
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

                // The banner copy of the photo is shown only when the section uses the profile
                // photo as banner; otherwise the banner view keeps its current state.
                if (Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }

                mProfilePicture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getLocationOnScreen fills [x, y]; the detail activity receives the top
                        // (index 1) before the left (index 0), plus the thumbnail size and the
                        // picture URL.
                        int[] thumbnailLocation = new int[2];
                        v.getLocationOnScreen(thumbnailLocation);
                        PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, thumbnailLocation[1], thumbnailLocation[0],
                                v.getWidth(), v.getHeight(), GBAppUser.instance().getClassicUser().getProfilePictureUrl());
                    }
                });
            } else {
                // Load placeholder
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                // Without a picture URL the banner image is cleared and the overlay shown, so the
                // overlay color fills the header area.
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
        }
    }

    private void refreshSocialInfos() {
        // The same margin goes on both sides of every button, so adjacent buttons are separated by
        // twice this value.
        int horizontalLinkMargin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);
        // Cleared first because this runs on every refresh, including each onResume; without it
        // buttons would be appended again each time.
        mSocialContainer.removeAllViews();
        for (int i = 0; i < Settings.getGbsettingsSectionsSocialCount(mSectionId); i++) {
            final String category = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            final String url = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(category);
            // A configured service gets a button only when the user has a valid URL for that
            // category. For example, three configured services with one user URL give one button
            // and a visible container.
            if (Utils.isStringValid(url)) {
                GBSocialAccountButton socialButton = new GBSocialAccountButton(getActivity());
                // Passes this fragment as listener, so a tap comes back to onSocialButtonClick
                // with the account URL.
                socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
                        Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                        Color.GRAY, url, false, category, this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = horizontalLinkMargin;
                params.rightMargin = horizontalLinkMargin;
                socialButton.setLayoutParams(params);
                mSocialContainer.addView(socialButton);
            }
        }
        // The container is hidden when no button was added, including when the section configures
        // no social services.
        if (mSocialContainer.getChildCount() > 0) {
            mSocialContainer.setVisibility(View.VISIBLE);
        } else {
            mSocialContainer.setVisibility(View.GONE);
        }
    }

    private void refreshProfileInfos() {
        // Only NAME and DESCRIPTION fields are written; other field types are skipped, and if
        // neither is configured the texts keep whatever they held before.
        for (int i = 0; i < Settings.getGbsettingsSectionsFieldsCount(mSectionId); i++) {
            SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);
            if (type == SettingsConstants.ProfileFieldType.DESCRIPTION) {
                mDescription.setText(GBAppUser.instance().getClassicUser().getDescription());
            } else if (type == SettingsConstants.ProfileFieldType.NAME) {
                mName.setText(GBAppUser.instance().getDisplayName());
            }
        }

        // Text changes can change the header height and therefore where the pager ends, so the
        // background placement is re-evaluated after every profile refresh.
        checkPagerSizeForListBackgroundColor();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the edit, settings or picture screens started here resumes this fragment,
        // so this refresh shows any change to the user data.
        refreshUI();
    }

    @Override
    public void onSocialButtonClick(String url) {
        // getActivity() is null when the fragment is not attached, and the browser is then not
        // opened.
        if (getActivity() != null) {
            GBLinkContextBundle bundle = GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId);
            // The animation type is derived from a link context built for this section and URL
            // before the internal browser is started with it.
            NavigationAnimationUtils.NavigationAnimationType animType = NavigationAnimationUtils.getAnimationType(bundle);

            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animType);
        }
    }

    @Override
    public void notifyChangeSorting(int position) {
        // Called from the tab bar; setCurrentItem fires onPageSelected when the page changes,
        // which then sets the same position on the tab bar.
        mTabsPager.setCurrentItem(position);
    }

    /**
     * The tab view is always created and attached, even when hidden, so mTabs is never null for
     * the page listener. BLOCK and CAPSULE templates get their own views and any other template
     * falls back to the material style.
     */
    private SortingTab initializeTabbar(View rootView, boolean isViewPagerNeeded) {
        SortingTab tabsView = null;
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        switch (tabTemplate) {
            case BLOCK:
                tabsView = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                tabsView = new SortingTabCapsule(getActivity());
                break;
            default:
                tabsView = new SortingTabMaterial(getActivity());
        }

        // Two tab names are always supplied, matching the two-page case; with one page the
        // container is hidden, so the extra name is never seen.
        List<String> tabNames = new ArrayList<>();
        tabNames.add(Languages.getMyaccount());
        tabNames.add(Languages.getMyinfos());

        tabsView.initUIWithTabsName(getActivity(), mSectionId, this, tabNames);
        ViewGroup tabContainer = (ViewGroup) rootView.findViewById(R.id.profile_tabs_container);
        tabContainer.addView(tabsView);

        if (!isViewPagerNeeded)
            tabContainer.setVisibility(View.GONE);

        return tabsView;
    }

    private void checkPagerSizeForListBackgroundColor() {
        // Each call adds a listener that removes itself on its first layout pass, so it runs once
        // per refresh and listeners do not pile up.
        mTabsPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mTabsPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A positive gap means the pager ends above the container's bottom, so the color
                // goes on the overlay behind it and the pager is made transparent. For example,
                // container bottom 1800 and pager bottom 1500 give 300, so the overlay is colored;
                // equal bottoms give 0 and the pager itself is colored.
                if ((mGlobalContainer.getBottom() - mTabsPager.getBottom()) > 0) {
                    mProfileListBackgroundOverlay.setBackgroundColor(mListBackgroundColor);
                    mTabsPager.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mTabsPager.setBackgroundColor(mListBackgroundColor);
                    mProfileListBackgroundOverlay.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        });
    }
}
