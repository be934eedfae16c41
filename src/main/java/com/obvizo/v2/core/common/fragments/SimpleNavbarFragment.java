/*
 * Base fragment for section screens that inflates a shared layout holding a navbar, background,
 * content container, ad banner and category selector views, all configured from per-section
 * settings looked up by mSectionId. The section id and subsection index travel in the arguments
 * bundle: createBundle writes them, and recoverBundle reads them back in onCreate. onCreateView
 * builds the navbar and adds back, menu and home buttons, all hidden. It then shows one of them
 * based on the host activity, navigation depth and browsing mode, picks the category template and
 * computes the height stacked under the navbar. Subclasses put their content into getContentView()
 * and can tie a list's scrolling to the navbar with attachNavbarToScroll.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.v1.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class SimpleNavbarFragment extends Fragment implements IAccessibilityInterface {

    public static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    public CommonNavbar mNavbar;

    // Common Navbar
    protected CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;
    /**
     * Selected subsection. createBundle clamps negative values to 0, but recoverBundle stores -1
     * when the key is missing.
     */
    protected int mSubsectionIndex;
    protected String mSectionId;
    protected String mSortingName;
    /**
     * Holds a show request made before the buttons exist; onCreateView reads it to choose which
     * left button to show.
     */
    protected boolean mShowBackButton;
    protected boolean mShowMenuButton;

    protected GBAdBannerContainerView mAdView;

    protected View mRootView;

    // Navbar arrangement elements
    public CircleBand mCircleBand;
    public ViewPagerIndicatorDots mViewPagerIndicatorDots;

    public CategorieDropdown mCategorieDropdown;
    public CategorieIconCircleBand mCategorieIconCircleBand;

    // Sorting
    public SortingTab mSortingTab;
    public SettingsConstants.CategoryTemplate mCategoryTemplate;

    // Resultset Filter
    public SearchFilter mSearchFilter;

    public ImageView mFirstCell;

    // Height
    protected int mUnderNavbarHeight;
    /**
     * Pixel height of the category selector plus the sorting tab, if any. mUnderNavbarHeight adds
     * the navbar height to this.
     */
    protected int mCircleHeight;

    // Main Content
    private ViewGroup mContent;

    // Close Button
    protected boolean mUseCloseButton = false;
    /**
     * Toggled by expandIconCircle and collapseIconCircle, and read by subclasses to decide which
     * one to call.
     */
    protected boolean mIsIconCircleShown = false;

    // Local category
    protected boolean mLocalCategoryEnabled = true;

    public SimpleNavbarFragment(){
        // A freshly constructed fragment normally has no arguments yet, so this usually reads
        // nothing. The index is then forced to 0 regardless.
        recoverBundle(getArguments());
        mSubsectionIndex = 0;
    }

    protected void recoverBundle(Bundle args){
        if (args!=null){
            mSectionId = args.getString("sectionId");
            // Defaults to -1 when the key is absent, so callers must tolerate a negative index.
            mSubsectionIndex = args.getInt("subsection_index", -1);
        }
    }

    public Bundle createOrGetBundle() {
        // Reusing the existing arguments keeps any keys a subclass already stored. A new Bundle is
        // only attached once setArguments is called, as createBundle does.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        return arguments;
    }

    protected Bundle createBundle( String sectionId, int subsectionIndex ){

        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        // The raw index is stored even when negative, while the field is clamped. Example:
        // createBundle("s", -1) stores -1 and sets mSubsectionIndex to 0, but a later
        // recoverBundle reads -1 back.
        bundle.putInt("subsection_index", subsectionIndex);
        setArguments( bundle );

        mSectionId = sectionId;
        if ( subsectionIndex >= 0 ) {
            mSubsectionIndex = subsectionIndex;
        }
        else {
            mSubsectionIndex = 0;
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Retrieving our arguments from our savedInstanceState to be able to use mSectionId
        Bundle bundle = savedInstanceState != null && savedInstanceState.containsKey("sectionId") ? savedInstanceState : getArguments();
        // Runs before super.onCreate so mSectionId is set before any code that depends on it.
        recoverBundle(bundle);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView");
        View root = null;

        root = mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);

        // The navbar is built inside navbar_container from the section, the subsection and the
        // isNavbarCollapsed() hook.
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), true, (ViewGroup) root.findViewById(R.id.navbar_container));

        mFirstCell = new ImageView(getActivity());

        // Back
        if (mUseCloseButton) {
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
        } else {
            mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        }
        mNavbar.addLeftButton(mBackButton, onBackClickListener);
        mBackButton.setVisibility(View.GONE);

        // Menu
        mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
            }
        });
        mMenuButton.setVisibility(View.GONE);

        // For swipe sub navigation we add an home button that will just close the fragment
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHomeButton.setVisibility(View.GONE);

        // Switch icon
        if (mShowBackButton) {
            showBackButton(true);
        } else if (getActivity() instanceof HomeRootActivity) {
            if (GBApplication.getNavigationDepth() > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
                showBackButton(true);
                mShowBackButton = true;
            } else {
                showHomeButton(true);
            }
        } else if (BrowsingMenuControllerHelper.hasBrowsingModeMenuButton() ||
                Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE ||
                mShowMenuButton ||
                Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {
            showMenuButton(true);
        }


        // Circle band
        mCircleBand = (CircleBand) root.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) root.findViewById(R.id.viewpager_indicator_dots);
        mCategorieIconCircleBand = (CategorieIconCircleBand) root.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) root.findViewById(R.id.categorie_dropdown);
        mSearchFilter = (SearchFilter) root.findViewById(R.id.search_filter);

        // Back ImageView
        ImageView background = (ImageView) root.findViewById(R.id.main_background);
        // The section's image is drawn over a gradient or plain-colour background taken from the
        // same section settings.
        Drawable drawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(drawable);
        background.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Content
        mContent = (ViewGroup) root.findViewById(R.id.main_content);

        // Ad View
        mAdView = (GBAdBannerContainerView) root.findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId);


        /*
         * Category template
         */
        if (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        }
        else {
            mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
        }

        // Must come after the navbar and the template are set, because the height computation
        // reads both.
        computeUnderNavbarHeight();

        return root;
    }

    public ViewGroup getContentView() {
        return mContent;
    }

    public void showBackButton(boolean show) {
        // Before onCreateView the button is null, so the request is kept in mShowBackButton and
        // applied when the view is built.
        if (mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowBackButton = show;
        }

        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showMenuButton(boolean show) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowMenuButton = show;
        }

        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showHomeButton(boolean show) {
        // Unlike back and menu, no flag is kept, so a call before the view exists has no effect.
        if (mHomeButton != null) {
            mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showCloseButton(boolean show) {
        // The flag also affects later view creation. Passing false does not replace an existing
        // close button.
        mUseCloseButton = show;
        // The old back button stays in the navbar but hidden, and a new close button is added with
        // the same listener. Its visibility follows mShowBackButton.
        if (mBackButton != null && show) {
            mBackButton.setVisibility(View.GONE);

            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
            mNavbar.addLeftButton(mBackButton, onBackClickListener);
            showBackButton(mShowBackButton);
        }
    }

    /**
     * Hook passed to navbar creation; subclasses override it to start collapsed.
     */
    protected boolean isNavbarCollapsed() {
        return false;
    }

    protected void expandIconCircle() {
        mIsIconCircleShown = true;
        mCategorieIconCircleBand.setVisibility(View.VISIBLE);
        // Rotates the navbar arrow from 0 to -180 degrees about its centre. fillAfter keeps it in
        // the rotated pose after the animation.
        RotateAnimation rotateAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotateAnim);

        // Grows the band vertically from zero to full height, pivoting on its top-left corner,
        // over 300 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1f, 0f, 1f, 0f, 0f);
        scaleAnim.setDuration(300);
        mCategorieIconCircleBand.startAnimation(scaleAnim);
    }

    protected void collapseIconCircle() {
        mIsIconCircleShown = false;
        // Mirror of expandIconCircle: the arrow rotates back to 0 and the band shrinks toward its
        // top edge.
        RotateAnimation rotateAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotateAnim);

        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1f, 1f, 0f, 0f, 0f);
        scaleAnim.setDuration(300);
        mCategorieIconCircleBand.startAnimation(scaleAnim);
        // Visibility is set to GONE right after the animation starts, not when it finishes.
        mCategorieIconCircleBand.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private android.view.View.OnClickListener onBackClickListener =
            new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    GBLog.d(TAG, "Back button clicked in fragment!");
                    // HomeRootActivity and DetailSwipeActivity are checked first and close the
                    // activity. Any other RootActivity pops its fragment stack, and any other host
                    // is finished.
                    if ((getActivity() instanceof HomeRootActivity)
                            || (getActivity() instanceof DetailSwipeActivity)) {
                        getActivity().finish();
                    } else if (getActivity() instanceof RootActivity) {
                        ((RootActivity) getActivity()).popFragments();
                    } else {
                        getActivity().finish();
                    }
                }
    };

    protected void computeUnderNavbarHeight() {
        // Only CIRCLEBAND, PAGER and DROPDOWN add a height; any other template contributes 0.
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        } else {
            mCircleHeight = 0;
        }

        // if multiple sorting is set, add the sorting tab height
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size()>1) {
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }

        mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;

    }

    protected void attachNavbarToScroll(RecyclerView recycler) {
        // A null navbar or list is ignored. The built helper is not kept by this class.
        if (mNavbar != null && recycler != null) {

            NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
            builder.setRecycler(recycler);
            builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
            builder.build();
        }
    }

    /**
     * ListView variant of the RecyclerView method above, with the same null handling and
     * threshold.
     */
    protected void attachNavbarToScroll(ListView listview) {
        if (mNavbar != null && listview != null) {
            NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
            builder.setListview(listview);
            builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
            builder.build();
        }
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // The screen's accessibility title is the configured section title.
        return Settings.getGbsettingsSectionsTitle(mSectionId);
    }

    /**
     * Hook for the scroll threshold passed to NavbarScrollHelper; defaults to 0.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }
}
