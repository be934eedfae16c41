/*
 * Shows a swipeable pager of map items loaded from the data cache by the ids passed in the intent,
 * opening at the selected index, with a navbar toolbar for share, comment and favourite actions.
 * Each page fragment is chosen from the item's own content template, falling back to the section's
 * template and then to CLASSIC. Whenever a page becomes current, setCurrentSelection refreshes
 * toolbar state, records stats and announces the title for accessibility, and toolbar clicks act
 * on the item under the pager's current position. It can also report the selected page back to the
 * caller as the activity result.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

	private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();
	
	private List<GBMaps> mMaps;
	private MapsDetailToolbarUp mTb;
	/**
	 * Index of the page shown; it starts from the "selectedItem" extra and follows page changes.
	 */
	private int mSelectedIndex;
	
	/**
	 * Section-wide template, used for items that carry no template of their own.
	 */
	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    final Bundle extras = getIntent().getExtras();
	    mSectionId = extras.getString("sectionIndex");
	    mSelectedIndex = extras.getInt("selectedItem");
	    ArrayList<String> idsList = extras.getStringArrayList("items_ids");
	    // The double cast turns the cache's list into List<GBMaps> without a check, so the cached
	    // items for these ids are expected to be maps.
	    mMaps = (List<GBMaps>) (List) DataManager.instance().getItemsFromCacheForDetails(idsList);
	
		// mRootContainer, mSectionId, mNavbar, mPager and mPagerAdapter are fields inherited from
		// DetailSwipeActivity.
		getLayoutInflater().inflate(R.layout.maps_detail_activity,
				mRootContainer, true);
		
	    mNavbar = NavbarUtils.generateNavbar(this, mSectionId , -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
	    
		mTb = new MapsDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		
	    // The same detail-navbar-title setting is passed for both toolbar flags.
	    mNavbar.addToolbar(mTb,
				Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
				Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
	    
	    ImageView background = (ImageView) findViewById(R.id.main_background);
	    background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		Drawable bcgDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId)
				, Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
	    background.setBackground(bcgDrawable);
	    
	    mPager = (ViewPager) findViewById(R.id.viewpager);
        // When the caller asks for it, each page change sets the activity result to the page
        // position.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				if (needToReturnPageNumber) {

					// Result code 0 equals Activity.RESULT_CANCELED, which is why the first page
					// needs a distinct value; page 3, for example, is returned as 3.
					int resultPosition = position; // position 0 is reported as -555
					if (position == 0)
						resultPosition = -555;

					setResult(resultPosition);
				}
				setCurrentSelection(position);
			}
        });
        
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        
        // With no template set for the section, getContentTypeByDefault makes it CLASSIC.
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN){
			mContentTemplateType = getContentTypeByDefault();
        }
			
		// The adapter is set before setCurrentItem so the pager has pages to move to;
		// setCurrentSelection is skipped for an empty list because it reads an item from mMaps.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		if (!mMaps.isEmpty()){
			setCurrentSelection(mSelectedIndex);
		}
		ViewGroup adLayout = (ViewGroup) findViewById(R.id.ad_view);
	}

	private void setCurrentSelection(int position) {
		mSelectedIndex = position;
		// Reads the item at the pager's current page rather than at the position argument; in
		// onPageSelected both are the same.
		final GBMaps curGBMaps = mMaps.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(curGBMaps));
		// The comment button appears only when comments are enabled and the comments URL is valid,
		// and it carries the comment count.
		mTb.showCommentButton(curGBMaps.isCommentsEnabled() && Utils.isStringValid(curGBMaps.getCommentsUrl()), true, curGBMaps.getNbComments());
        StatsManager.getInstance().trackPageView("MapDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(curGBMaps, curGBMaps.getThumbnail(), mSectionId);
		mNavbar.refreshNavbarState(0);
		AccessibilityUtils.Companion.announceAccessibilityEvent(this, curGBMaps.getTitle());
	}

	@Override
	protected Fragment newFragment(int position) {
		Fragment newFragment = null;
		// A position outside 0..size-1 yields null rather than a fragment.
		if (position < mMaps.size() && position > -1) {

			// An item's own valid template string overrides the section template; for example, an
			// item with "GBMapsContentTemplateTypeHTML" gets the grid fragment even in a CLASSIC
			// section.
			SettingsConstants.ContentTemplateType contentTemplateType = (Utils.isStringValid(mMaps.get(position).getContentTemplate())) ? 
					getArticleContentTemplateType(mMaps.get(position).getContentTemplate()) : mContentTemplateType;
				
			switch (contentTemplateType) {
				case HTML:
					newFragment = MapsDetailGridFragment.newInstance(mSectionId, mMaps.get(position), false);
					break;
				// Any type other than HTML, including CLASSIC, logs this warning and falls back to
				// MapsDetailFragment.
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
					newFragment = MapsDetailFragment.newInstance(mSectionId, mMaps.get(position), false);
					break;
			}
		}
		return newFragment;
	}

	@Override
	protected int nbFragments() {
		// Reports zero pages while mMaps is null, as it is before onCreate loads it.
		return (mMaps != null) ? mMaps.size() : 0;
	}

	public void onScroll(float dx, float dy){
			// The casts drop fractional pixels, and dy is passed as the first argument ahead of
			// dx.
			mNavbar.notifyScrollChanged((int) dy, (int) dx, 0);
	}

	@Override
	public void notifyToolbarButtonClicked(final CommonToolbarItem item){
		// With no items nothing happens; otherwise the action targets the item on the pager's
		// current page.
		if (mMaps != null && mMaps.size() != 0) {
			final GBMaps GBMaps = mMaps.get(mPager.getCurrentItem());
			switch (item.getType()) {
				case SHARE:
					IntentUtils.share(this, GBMaps.getTitle(), GBMaps.getUrl(), GBMaps.getId(), mSectionId);
					break;
				case COMMENT:
					// Disqus uses the item's Disqus URL when it is valid and otherwise its plain
					// URL; without Disqus, the built-in comment list opens with the item's comment
					// and post URLs.
					if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)){
						DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
								(Utils.isStringValid(GBMaps.getDisqusUrl())) ? GBMaps.getDisqusUrl() : GBMaps.getUrl(),
										GBMaps.getTitle(), GBMaps.getDisqusIdentifier());
					}
					else {
						CommentListActivity.startActivity(this, mSectionId, GBMaps.getCommentsUrl(), GBMaps.getCommentsPostUrl(), GBMaps.getId(), GBMaps.getTitle());
					}
					break;
				case FAVORITE:
					// isSelected reflects the current favourite state, so a selected button
					// removes the favourite and an unselected one adds it; only adding is tracked
					// in stats.
					if (item.isSelected()) {
						DataManager.instance().deleteFavorite(GBMaps);
					}
					else {
						DataManager.instance().addFavorite(GBMaps, mSectionId);
						StatsManager.getInstance().trackItemFavorite(GBMaps, mSectionId, GBMaps.getThumbnail());
					}
					// The state is read back from DataManager instead of being flipped, so the
					// button matches what was actually stored.
					item.setSelected(DataManager.instance().isFavorite(GBMaps));
					break;
				default:
					break;
			}
		}
	}
	
	 
	
    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
		// Always CLASSIC.
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
		SettingsConstants.ContentTemplateType contentTemplateType;

		try  {
			// The match is exact and case-sensitive: "GBMapsContentTemplateTypeHTML" gives HTML,
			// while any other string, such as a lower-case variant, gives CLASSIC.
			contentTemplateType = ("GBMapsContentTemplateTypeHTML".equals(contentTemplate))?
					SettingsConstants.ContentTemplateType.HTML: SettingsConstants.ContentTemplateType.CLASSIC;
			return contentTemplateType;
		}
		catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
		}

		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
    
}
