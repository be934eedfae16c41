package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Generic implementation of the {@link Fragment} to show the different Lists of this application. It implements a basic navbar support.
 *
 */
public abstract class SimpleMulticatListFragment extends Fragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

	/**************************************************************************
	 * Variables & Constants zones.
	 *************************************************************************/
	/** The root layout of the given {@link SimpleMulticatListFragment} */
	protected View              mRootView;

	/** The container of the {@link SimpleMulticatListFragment}. */
	private ViewGroup           mContentView;

	/** The {@link ArrayList} containing the {@link GBItem} used in the Item list. */
	ArrayList<GBItem>           mItemsList;

	/** The identification of the current list section.*/
	protected String            mSectionId = null;

	/** The index of the current subsection. */
	protected int               mSubsectionIndex  = -1;

	/** The current category template */
	protected SettingsConstants.CategoryTemplate  mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

	/** The item sorting used in this list */
	protected String            mSortingName;

	/** The link to the next page items should be queried on. */
	protected String            mNextPage;

	/** The height of the navbar plus the category and sorting headers */
	protected int               mUnderNavbarHeight;

	/** The object to manage the top statusbar/navigationbar. */
	protected CommonNavbar      mNavbar;

	/** The progressbar, displayed when the list is loading. */
	protected ProgressBar       mProgressBar;

	/**
	 * The "NoContentImage". The {@link ImageView} used as a placeholder when the list is empty.
	 */
    protected ImageView         mNoContentImage;

    /**
     * Pixel height of everything between the navbar and the list: the category header for any
     * template, plus the sorting tabs. Set by computeUnderNavbarHeight.
     */
    protected int mCircleHeight = 0;

    /**************************************************************************
     * Constructors methods zone
     *************************************************************************/
    public SimpleMulticatListFragment(){
        // onCreate reads the bundle again once the arguments have been set on this fragment.
        recoverBundle(getArguments());
    }

    /**************************************************************************
     * Bundle-related methods
     *************************************************************************/

    /**
     * Reads from the {@link Bundle} the parameters needed to display this Item list (list identification).
     */
    protected void recoverBundle(Bundle bundle) {
        // A null bundle leaves the defaults in place: null section, index -1 and template NONE.
        if (bundle != null) {

            mSectionId = bundle.getString("sectionId");

            mSubsectionIndex = bundle.getInt("subsection_index", -1);

			// A category header appears only when subsections are enabled and more than one
			// exists. Otherwise the template is NONE and takes no height.
			mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) ?Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId): SettingsConstants.CategoryTemplate.NONE;
        }
    }

    /**
     * @see #recoverBundle(Bundle)
     */
    public Bundle createOrGetBundle() {
        // Reuses the existing arguments so that keys already stored in them are kept.
        Bundle bundle  = getArguments();

        if (bundle == null) bundle = new Bundle();

        return bundle;
    }

    /**
     * @see #recoverBundle(Bundle)
     */
    protected Bundle createBundle(String sectionId, int subsectioIndex) {

        Bundle bundle  = createOrGetBundle();

        // Needed for the different lists (navigation)
         bundle.putString("sectionId", sectionId);
		 bundle.putInt("subsection_index", subsectioIndex);

        // Stored as arguments so the values can be read back by recoverBundle when the fragment is
        // recreated.
        setArguments(bundle);

        mSectionId = sectionId;

        // A negative index is kept as -1 in the bundle, but the field takes 0, the first
        // subsection.
        if(subsectioIndex >= 0){
            mSubsectionIndex = subsectioIndex;
        } else {
            mSubsectionIndex = 0;
        }

        return bundle;
    }


    /**************************************************************************
     * SimpleMulticatListFragment cycle zone.
     *************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before computeUnderNavbarHeight in onCreateView, which depends on
        // mCategoryTemplate and mSectionId.
        recoverBundle(getArguments());

        // Every onCreate starts with an empty list, so any items held before are dropped.
        mItemsList = new ArrayList<GBItem>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the caller attaches the returned view.
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);

        mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.root_list_progressbar);
        mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
		mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));

        computeUnderNavbarHeight();

        return mRootView;
    }

    /**
     * Called when the user triggers the refresh gesture.
     * It only calls for the new content, and then the listview is refreshed.
     */
    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // A refresh asks for the items again without mNextPage. Paging goes through onLoadMore
        // instead.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    /**
     * Called when the user triggers the paging gesture (over the defined number of items).
     * It only calls for the new content, and then the listview is refreshed.
     */
    @Override
    public void onLoadMore() {
        // Asks for the page that mNextPage points to, keeping the current sorting.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    protected ViewGroup getContentView() {
        return mContentView;
    }

    protected void showProgressBar() {
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
    }

    protected void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift.
        mProgressBar.setVisibility(ProgressBar.INVISIBLE);
    }

    /**
     * Example: PAGER header 48px, more than one sorting target with tabs 40px, navbar 56px gives
     * mCircleHeight 88 and mUnderNavbarHeight 144.
     */
    protected void computeUnderNavbarHeight() {
		// Height taken by the category header, depending on its template
        if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }else {
			mCircleHeight = 0;
		}

        //The sorting tabs are displayed only if there are multiple sorting options
        if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
        {
			// Added on top of the header height from the template above.
			mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
		}

        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId) + mCircleHeight ;
    }

	/**
	 * Must be called before attachNavbarToScroll, which does nothing while mNavbar is null.
	 */
	public void setNavbar(CommonNavbar navbar) {
        mNavbar = navbar;
    }

	public String getSectionId() {
		return mSectionId;
	}

	public void setSectionId(String sectionId) {
		this.mSectionId = sectionId;
	}

	public void setSubsectionIndex(int subsectionIndex) {
		this.mSubsectionIndex = subsectionIndex;
	}

    /**
     * Does nothing if the navbar or the view is null.
     */
    protected void attachNavbarToScroll(RecyclerView recyclerView) {
        if (mNavbar != null && recyclerView != null) {
            final NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
            builder.setRecycler(recyclerView);
            builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
            builder.build();
        }
    }

    protected void attachNavbarToScroll(ListView listView) {
        if (mNavbar != null && listView != null) {
            final NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
            builder.setListview(listView);
            builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
            builder.build();
        }
    }

    /**
     * Subclasses override this to set the scroll threshold for the navbar animation. The default
     * is 0.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }
}
