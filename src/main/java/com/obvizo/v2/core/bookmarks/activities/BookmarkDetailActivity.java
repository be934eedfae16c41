/*
 * Shows the user's bookmarked items in a swipeable pager, building one detail fragment per item
 * according to its type and content template. The item's section comes from the favorites map, and
 * that section drives the page's settings, comments backend and statistics. onCreate loads the
 * items and restores the stored text size before selecting the first page. After that, every page
 * change goes through setCurrentSelection, which refreshes the navbar title, the toolbar buttons
 * and the ad banner. Toolbar clicks share, open comments, toggle the bookmark (with podcast
 * download or remove dialogs) and step the font size, which is pushed to live fragments and saved.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pager activity over bookmarks: it supplies the pages, listens to page changes, toolbar clicks
 * and ad results, and hands the selected sound to sound fragments as a playlist.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity
implements ViewPager.OnPageChangeListener, AbstractToolbar.CommonToolbarListener, AdsManagerListener, BaseSoundDetailFragment.SoundContainer {
	private static final String TAG = BookmarkDetailActivity.class.getSimpleName();

        //Articles
	protected static int FONT_SIZE_GAP		= 3;
	/**
	 * Font size bounds in the same unit as mCurrentTextSize; the plus and minus buttons clamp to
	 * them and disable themselves when a bound is reached.
	 */
	protected static int FONT_SIZE_MIN		= 12;
	protected static int FONT_SIZE_MAX		= 25;
	/**
	 * Used when neither the stored preference nor the section setting gives a size, because a
	 * section setting of 0 means unset.
	 */
	private static int FONT_SIZE_DEFAULT	= 15;
    
    /* Current article list and currently selected article */
    private List<GBItem> mItemList;

    /**
     * Maps each bookmarked item to the section it was saved from; it is read again in onCreate,
     * and its key order defines the page order used by getFavoritesList.
     */
    private Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();

	/**
	 * Index of the current page, used both in getFavoritesList and in mItemList;
	 * setCurrentSelection and the dialogs read this field rather than their argument.
	 */
	private int mSelectedIndex;
	private BookmarkDetailToolbarUp mTb;
    
	

    /* Current background image */
    private ImageView background;
    /**
     * Drawable that restoreBackground puts back on the background view after setBackgroundColor
     * cleared the image.
     */
    private Drawable  backgroundDrawable;

	// Download related vars
	private boolean mIsDownloadEnabled;

	//Ad view 
	protected boolean       mHasAdView;
	/**
	 * Container that receives the banner from onAdExists; it is hidden for sound pages and when an
	 * ad fails.
	 */
	protected ViewGroup     mAdView;
	/**
	 * Built lazily on the first non-sound page when the ads module is active, then only refreshed
	 * on later pages and resumes.
	 */
	protected IAdsBannerManager bannerManager;
	
	/**
	 * Font button pressed last; it is re-enabled on the next font click, so a button disabled at a
	 * bound becomes usable again once the other one is pressed.
	 */
	protected CommonToolbarItem mLastFontItem;

	/**
	 * Current text size, shared by all article and video fragments and persisted under "textSize"
	 * after every change.
	 */
	protected int mCurrentTextSize;

	private SharedPreferences mSharedPreferences;

	/**
	 * Full-screen container passed to video fragments so they can show video outside the pager.
	 */
	private RelativeLayout mFullScreenVideo;

	/**
	 * Bookmark section of the item selected at launch, returned to sound fragments as the playlist
	 * id.
	 */
	private String mPlaylistId;

	// Static
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplateType) {
		// Maps an item's template name to a layout; any other value, including null, yields
		// CLASSIC, because equals is called on the literal.
		try {
			if("GBArticleContentTemplateTypeBanner".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.BANNER;
			} else if("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplateType);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}
	
	/**
	 * Same mapping for events, which support COVER and BANNER; anything else falls back to
	 * CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplateType) {
		try {
			if("GBEventContentTemplateTypeCover".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.COVER;
			} else if("GBEventContentTemplateTypeBanner".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.BANNER;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplateType);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}
	
	/**
	 * Videos reuse the article template names, but both banner names map to BANNER, so video pages
	 * never get BANNER_INFOS.
	 */
	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplateType) {
		try {
			if("GBArticleContentTemplateTypeBanner".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.BANNER;
			} else if("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplateType)){
				return SettingsConstants.ContentTemplateType.BANNER;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplateType);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

	// ====================================================================================================================
    // region LifeCycle Activity
    // ====================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        // Item ids come from the launching intent and are resolved from the favorites cache; a
        // null result becomes an empty list, so nbFragments reports zero pages.
        ArrayList<String> itemIds = extras.getStringArrayList("items_ids");
        mItemList = DataManager.instance().getFavoritesFromCacheForDetails(itemIds);
        if (mItemList == null) mItemList = new ArrayList<GBItem>();


        // getInt returns 0 when "selectedItem" is missing, so the first page is selected by
        // default.
        mSelectedIndex = extras.getInt("selectedItem");
        mSectionId = extras.getString("sectionIndex");
        mFavoritesMap = DataManager.instance().getFavorites();
		String mBookmarksSectionId = null;
        // Bounds check against the favorites map: if there are 3 favorites and the index is 5,
        // mBookmarksSectionId stays null and the text size falls back to the default below.
        if(getFavoritesList().size()>mSelectedIndex){
        	GBItem bookmarkItem = getFavoritesList().get(mSelectedIndex);
        	mBookmarksSectionId = mFavoritesMap.get(bookmarkItem);
        }

        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        // The navbar is built from the bookmarks section; per-item section titles are applied
        // later by setCurrentSelection.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));

        addBackButtonToNavbar();
    	mTb = new BookmarkDetailToolbarUp(this);
    	mTb.initUI(this, mSectionId, this);
    	// The same section setting is passed for both title flags.
    	mNavbar.addToolbar(mTb, 
    			Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), 
    			Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        /* Background (first retrieve default background image, for articles) */
        background = ((ImageView)findViewById(R.id.main_background));
        
        // The section's background image and gradient or color are applied before any page loads;
        // photo pages may later replace them with black.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        /* Ad view retrieval */
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached and notified before setCurrentItem, so the pager knows the page
        // count when it jumps to the requested index.
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mSelectedIndex);

		// The preference file name carries the sandbox prefix, so each sandbox keeps its own text
		// size.
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		// -1 marks a size that has never been saved; getmArticleTextSize uses the same sentinel.
		mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
		
		if(mCurrentTextSize == -1){
			// Setting not defined yet
			if(mBookmarksSectionId != null){
				mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mBookmarksSectionId);
			} else {
				mCurrentTextSize = 0;
			}
			// A section size of 0 becomes 15, while 18 stays 18; the value is saved at once so
			// later launches skip this block.
			mCurrentTextSize = (mCurrentTextSize==0)?FONT_SIZE_DEFAULT:mCurrentTextSize;

			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("textSize", mCurrentTextSize);
			// commit writes synchronously, so getmArticleTextSize sees the value right after
			// onCreate.
			editor.commit();
		}

		// Load the current article and refresh views
		setCurrentSelection(mSelectedIndex);

		// Download activation
		mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
				&& !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

		// The playlist id is fixed at launch and does not follow later page changes.
		mPlaylistId = mBookmarksSectionId;
    }

	@Override
	public void onResume(){
		super.onResume();

		// Banners are skipped while the selected page is a sound fragment; otherwise the manager
		// is built once and refreshed on later resumes, matching setCurrentSelection.
		if((!(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment))
				&& AdsModuleManager.getInstance().isModuleActivated()){
			if(bannerManager == null){
				bannerManager =  AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(this, this, mSectionId);
			} else {
				bannerManager.refreshBanner(this);
			}
		}
	}
    
    // ====================================================================================================================
    // region Pager & Fragments methods
    // ====================================================================================================================
	
    @Override
    protected int nbFragments() {
        // The page count comes from mItemList while newFragment reads getFavoritesList, so pages
        // line up only when both hold the same items in the same order.
        return mItemList.size();
    }
        
    @Override
    protected Fragment newFragment(int position) {

        // The item's own bookmark section, not the activity's, decides the layout settings; size
        // is used only by sound pages, and other pages get mCurrentTextSize.
        GBItem item = getFavoritesList().get(position);
        String itemSection = mFavoritesMap.get(item);
        GBLog.d(TAG, "Item "+item.getId()+" sera ouvert avec la section "+itemSection);
        int size = Settings.getGbsettingsSectionDetailTextfontSize(itemSection);
        if(size == 0){
        	size = FONT_SIZE_DEFAULT;
        }
    	int height = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        switch(item.getItemType()){
			case ARTICLE:
				GBArticle article = (GBArticle) item;

				// Articles pick a layout in three steps: the item's own template, then the section
				// setting, and then the section default if the result is still UNKNOWN.
				SettingsConstants.ContentTemplateType contentMode = SettingsConstants.ContentTemplateType.UNKNOWN;
				if (Utils.isStringValid(article.getContentTemplate())) {
					contentMode = getArticleContentTemplateType(article.getContentTemplate());
				} else {
					contentMode = Settings.getGbsettingsSectionDetailContenttemplate(itemSection);
				}
				if (contentMode == SettingsConstants.ContentTemplateType.UNKNOWN) {
					contentMode = Utils.getArticleContentTypeByDefault(itemSection);
				}

				switch(contentMode){
				case BANNER:
					return ArticleDetailBannerFragment.newInstance(itemSection, article, mCurrentTextSize, height, null);
				case BANNER_INFOS:
					return ArticleDetailBannerInfosFragment.newInstance(itemSection, article, mCurrentTextSize, height);
				case BANNER_NO_NAVBAR:
					return ArticleDetailBannerNoNavbarFragment.newInstance(itemSection, article, mCurrentTextSize, height);
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSection);
					return ArticleDetailClassicFragment.newInstance(itemSection, article, mCurrentTextSize, height);
				}
			case VIDEO:
				GBVideo video = (GBVideo) item;

				SettingsConstants.ContentTemplateType gbsettingsContentType;
				// Videos use only the item template; with none, UNKNOWN falls to the classic
				// fragment.
				if(video.getContentTemplate() != null){
					gbsettingsContentType = getVideoContentTemplateType(video.getContentTemplate());
				} else {
					gbsettingsContentType = SettingsConstants.ContentTemplateType.UNKNOWN;
				}

				switch(gbsettingsContentType){
				case BANNER:
					return VideoDetailBannerFragment.newInstance(itemSection,video, mCurrentTextSize, height, mFullScreenVideo);
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSection);
					return VideoDetailClassicFragment.newInstance(itemSection, video, mCurrentTextSize, height, mFullScreenVideo);
				}
			case PHOTO:
				return PhotoDetailFragment.newInstance(itemSection, (GBPhoto)item);
			case SOUND:
				// Sound layout is read from the activity's bookmarks section, not itemSection:
				// CLASSIC gives the podcast fragment, and any other value gives the toolbar banner
				// variant.
				SettingsConstants.ContentTemplateType soundContentType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

				switch(soundContentType){
					case CLASSIC:
						return SoundPodcastDetailFragment.newInstance(itemSection, (GBSound) item, size, -1);
					default:
						return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(itemSection, (GBSound) item, size, -1);
				}
			case EVENT:
				GBEvent event = (GBEvent) item;

				SettingsConstants.ContentTemplateType eventContentType;
				// Events use the item template if present, else the section's event template
				// setting.
				if(event.getContentTemplate() != null){
					eventContentType = getEventContentTemplateType(event.getContentTemplate());
				} else {
					eventContentType = Settings.getGbsettingsSectionDetailEventcontenttemplate(itemSection);
				}

				switch(eventContentType){
					case COVER:
						return EventDetailCoverFragment.newInstance(itemSection, event, mHasAdView);
					case BANNER:
						return EventDetailBannerFragment.newInstance(itemSection, event, mHasAdView);
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSection);
						return EventDetailClassicFragment.newInstance(itemSection, event, mHasAdView);
				}
			case MAPS:
				GBMaps mapsItem = (GBMaps) item;
				SettingsConstants.ContentTemplateType mapsContentType = SettingsConstants.ContentTemplateType.UNKNOWN;
				// Maps reuse the article template mapping, which returns BANNER, BANNER_INFOS or
				// CLASSIC, so these pages take the default branch to MapsDetailFragment.
				if(mapsItem.getContentTemplate() != null){
					mapsContentType = getArticleContentTemplateType(mapsItem.getContentTemplate());
				}
				switch(mapsContentType){
					case HTML:
						return MapsDetailGridFragment.newInstance(itemSection, mapsItem, false);
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
						return MapsDetailFragment.newInstance(itemSection, mapsItem, false);
				}
			default:
				break;
		}
        // Item types without a case produce no fragment.
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    
    
    /**
     * When a photo page is shown full screen (navbar hidden) and the user swipes to a non-photo
     * page, the photo is toggled back and the UI and background restored; this must run before
     * mSelectedIndex changes because it refers to the page being left.
     */
    @Override
	public void onPageSelected(int currentIndex) {

		// Close article image frame
		if (!mNavbar.getIsVisible() && mPagerAdapter.getItem(mSelectedIndex) instanceof PhotoDetailFragment && !(mPagerAdapter.getItem(currentIndex) instanceof PhotoDetailFragment)) {
			((PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
			refreshUI();
			restoreBackground();
		}
		// Updated before setCurrentSelection, which reads mSelectedIndex rather than its argument.
		mSelectedIndex = currentIndex;

		// Article loading
    	setCurrentSelection(currentIndex);

    }

	/**
	 * A fresh list is built from the map's keys on each call, in the map's key iteration order,
	 * which every index lookup here relies on.
	 */
	public List<GBItem> getFavoritesList(){
		return new ArrayList<GBItem>(mFavoritesMap.keySet());
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
		/* Nothing to do without items */
		if(mItemList==null || mItemList.size()==0){
			return;
		}
		
		// The clicked item is the selected page's favorite, and its saved section picks the
		// comments backend, share data and statistics.
		GBItem item = getFavoritesList().get(mSelectedIndex);
		String sectionId = mFavoritesMap.get(item);


		GBItem.GBItemType contentType = item.getItemType();
		switch (toolbarItem.getType()) {

		case SHARE:
			IntentUtils.share(BookmarkDetailActivity.this, item.getTitle(), item.getUrl(), item.getId(), sectionId);
			break;
		case COMMENT:
			switch (contentType) {
			case ARTICLE:
				GBArticle article = (GBArticle) item;
				// With Disqus enabled for the section, its Disqus URL is used when valid, else the
				// item URL; otherwise the section's standard comment list opens.
				if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(BookmarkDetailActivity.this,
							sectionId,
							Settings.getGbsettingsSectionsDisqusshortname(sectionId),
							Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
							article.getTitle(),
							article.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId, 
						article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
				}
				break;
			case VIDEO:
				GBVideo video = (GBVideo) item;
				if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(BookmarkDetailActivity.this,
							sectionId,
							Settings.getGbsettingsSectionsDisqusshortname(sectionId),
							Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
							video.getTitle(),
							video.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId, 
						video.getCommentsUrl(), video.getCommentsPostUrl(), video.getId(), video.getTitle());
				}
				break;
			case PHOTO:
				// Photos and events always open the standard comment list, whatever the Disqus
				// setting.
				GBPhoto photo = (GBPhoto) item;
				CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId, 
						photo.getCommentsUrl(), photo.getCommentsPostUrl(), item.getId(), item.getTitle());
				break;

			case SOUND:
				GBSound sound = (GBSound) item;
				if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(BookmarkDetailActivity.this,
							sectionId,
							Settings.getGbsettingsSectionsDisqusshortname(sectionId),
							Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(),
							sound.getTitle(),
							sound.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId,
							sound.getCommentsUrl(), sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
				}
				break;
			case MAPS: 
				GBMaps maps = (GBMaps) item;
				if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(BookmarkDetailActivity.this,
							sectionId,
							Settings.getGbsettingsSectionsDisqusshortname(sectionId),
							Utils.isStringValid(maps.getDisqusUrl()) ? maps.getDisqusUrl() : maps.getUrl(),
							maps.getTitle(),
							maps.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId,
							maps.getCommentsUrl(), maps.getCommentsPostUrl(), maps.getId(), maps.getTitle());
				}
				break;
			case EVENT:
				GBEvent event = (GBEvent) item;
				CommentListActivity.startActivity(BookmarkDetailActivity.this, sectionId,
						event.getCommentsUrl(), event.getCommentsPostUrl(), item.getId(), item.getTitle());
				break;
			default:
				break;
			}
			break;
		case FAVORITE:
			// A selected button means the item is currently bookmarked, so the click removes it; a
			// sound that is downloaded or downloading asks first through a dialog instead of
			// removing it directly.
			if (toolbarItem.isSelected()) {
				switch (contentType) {
				case SOUND:
					if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
						showAlertDialogToRemovePodcast(this, toolbarItem);
					} else {
						DataManager.instance().deleteFavorite(item);
					}
					break;
				default:
					DataManager.instance().deleteFavorite(item);
					break;
				}
			} else {
				switch (contentType) {
				// Adding records a favorite statistic with an image for the item type: the photo
				// URL for photos and the thumbnail for the others.
				case ARTICLE:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBArticle)item).getThumbnail());
					break;
				case VIDEO:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBVideo)item).getThumbnail());
					break;
				case PHOTO:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBPhoto)item).getUrlPhoto());
					break;
				case SOUND:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBSound)item).getThumbnail());

					// A download is offered only when bookmark downloads are enabled for the
					// section and the sound has a non-empty download URL.
					if (item instanceof GBSound && mIsDownloadEnabled) {
						GBSound sound = (GBSound) item;
						if (sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0) {
							showAlertDialogToDownloadPodcast(this);
						}
					}
					break;
				case EVENT:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBEvent)item).getThumbnail());
					break;
				case MAPS:
					DataManager.instance().addFavorite(item, sectionId);
					StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBMaps)item).getThumbnail());
				default:
					break;
				}
			}
			// The button shows the stored state afterwards; on the dialog path nothing has changed
			// yet, and the dialog's listener updates the view later.
			toolbarItem.setSelected(DataManager.instance().isFavorite(item));
			break;
		case FONT_MINUS:
			// Re-enable whichever font button was pressed last before this one takes its place.
			if(mLastFontItem!=null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = toolbarItem;

			// Update fontSize
			mCurrentTextSize -= FONT_SIZE_GAP;
			// From 15, one press gives 12, which hits the minimum, so the button disables; from
			// 14, one press gives 11, which is clamped to 12.
			if(mCurrentTextSize<=FONT_SIZE_MIN){
				mCurrentTextSize = FONT_SIZE_MIN;
				toolbarItem.setEnabled(false);
			} else {
				toolbarItem.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font","Decreased", item.getTitle());
			// Pushes the new size to live fragments and saves it.
			setFontSizeInFragments();

			GBLog.d(TAG, "New font size is " +  mCurrentTextSize);
			break;
		case FONT_PLUS:
			if(mLastFontItem!=null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = toolbarItem;

			// Update fontSize
			mCurrentTextSize += FONT_SIZE_GAP;
			// From 15, presses give 18, 21, 24 and then 27, which is clamped to 25 and disables
			// the button.
			if(mCurrentTextSize>=FONT_SIZE_MAX){
				mCurrentTextSize = FONT_SIZE_MAX;
				toolbarItem.setEnabled(false);
			} else {
				toolbarItem.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font","Increased", item.getTitle());
			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " +  mCurrentTextSize);
			break;

		default:
			break;
		}
	}

	// Removing a Podcast from favorites and cache
	private void showAlertDialogToRemovePodcast(Context context, final View view) {

		// Offers two removals: the negative button deletes both the favorite and the downloaded
		// file, while the positive button deletes only the file and keeps the bookmark.
		final GBItem currentItem = getFavoritesList().get(mSelectedIndex);
		if (currentItem instanceof GBSound) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			final GBSound currentSound = (GBSound) currentItem;
			builder.setMessage(Languages.getRemoveFileOrFavorite());

			builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// remove from favorites + cache
					DataManager.instance().deleteFavorite(currentSound);
					GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
					// The toolbar button is resynced only on this path, since only it changes
					// favorite state.
					view.setSelected(DataManager.instance().isFavorite(currentSound));
				}
			});

			builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// remove from cache
					GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
				}
			});

			builder.show();
		}
	}

	// Downloading podcast
	private void showAlertDialogToDownloadPodcast(final Context context) {
		// Asks before downloading the selected sound; a false return from beginDownload means
		// another download is running, and a toast is shown.
		GBItem currentItem = getFavoritesList().get(mSelectedIndex);
		if (currentItem instanceof GBSound) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			final GBSound currentSound = (GBSound) currentItem;
			builder.setMessage(Languages.getDoYouWantToDownloadFile());

			builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// begin download
					if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
						Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
					}
				}
			});

			builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
		}
	}

	@Override
	public void onAdExists(View adView) {
		// Any previous banner is removed, so the container holds one ad at a time; mHasAdView is
		// read when event fragments are created.
		mHasAdView = true;
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		// A failed ad hides the container and tells later event fragments there is no ad.
		mHasAdView = false;
		mAdView.setVisibility(View.GONE);
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		// Native ads only set the flag; nothing is added to the banner container.
		mHasAdView = true;
	}

	public void onScroll(float offsetX, float offsetY) {
	  // Forwards fragment scroll to the navbar with Y first, then X, and 0 as the third argument.
	  mNavbar.notifyScrollChanged((int)offsetY, (int)offsetX, 0);
	}
	
	public int getmArticleTextSize(){
		// Reads the persisted size directly, returning -1 only if nothing was ever saved; onCreate
		// writes one, so after it this matches the last saved size.
		SharedPreferences sharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("textSize", -1);
	}
    
	/**
	 * Ignores currentIndex and reads mSelectedIndex, so callers must update that field first, as
	 * onCreate and onPageSelected do; with no items it does nothing.
	 */
	private void setCurrentSelection(int currentIndex){
		/* Nothing to do without items */
		if(mItemList==null || mItemList.size()==0){
			return;
		}
		
		GBItem item = getFavoritesList().get(mSelectedIndex);
		String sectionId = mFavoritesMap.get(item);

		// Set the correct title in navbar
		mNavbar.refreshNavbarTitle(sectionId, -1);

		/* Set the buttons states */
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
		// The second argument is true only for articles and videos.
		mTb.refreshButtonsState(sectionId, item instanceof GBArticle || item instanceof GBVideo);

		// Load and display ads if necessary
		if(item instanceof GBSound){
			mAdView.setVisibility(View.GONE);
		} else if(AdsModuleManager.getInstance().isModuleActivated()) {
			if(bannerManager == null){
				bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(this, this, mSectionId);
			} else {
				bannerManager.refreshBanner(this);
			}
		}

	}
	
	
	private void setFontSizeInFragments(){
		// mFragList maps pager positions to weak references; cleared entries are skipped, and only
		// the four article and video fragment types receive the new size.
		for(int i=0; i<mFragList.size(); i++){
			int key = mFragList.keyAt(i);
			WeakReference<Fragment> ref = mFragList.get(key);
			if(ref!=null && ref.get()!=null){
				if(ref.get() instanceof ArticleDetailClassicFragment){
					((ArticleDetailClassicFragment)ref.get()).updateFontSize(mCurrentTextSize);
				} else if(ref.get() instanceof ArticleDetailBannerFragment){
					((ArticleDetailBannerFragment)ref.get()).updateFontSize(mCurrentTextSize);
				} else if(ref.get() instanceof VideoDetailClassicFragment){
					((VideoDetailClassicFragment)ref.get()).updateFontSize(mCurrentTextSize);
				} else if(ref.get() instanceof VideoDetailBannerFragment){
					((VideoDetailBannerFragment)ref.get()).updateFontSize(mCurrentTextSize);
				}
			}
		}
		// The size is saved after each change, so the next launch skips the default lookup in
		// onCreate.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mCurrentTextSize);
		editor.commit();
	}
	
    public CommonNavbar getDetailPhotoNavbar() {return mNavbar; }
    
    /**
     * Refresh the ui
     */
    public void refreshUI() {
        // Refreshes photo pages on either side of the current one, with guards for the first and
        // last pages, and lets a current photo page re-check the background.
        if(mPager.getCurrentItem()!=0 && mPagerAdapter.getItem(mPager.getCurrentItem()-1) instanceof PhotoDetailFragment)
        	((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
        if(mPager.getCurrentItem()!=mPagerAdapter.getCount()-1 && mPagerAdapter.getItem(mPager.getCurrentItem()+1) instanceof PhotoDetailFragment)
        	((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
        if(mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment)
        	((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
    }
    
    /**
     * Set background color
     */
    public void setBackgroundColor() {
    	GBLog.i(TAG, "setBackgroundColor");
        // The image is cleared first so the black color is not covered by it.
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK);
    }
    
    /**
     * Restore background image
     */
    public void restoreBackground() {
    	GBLog.i(TAG, "restoreBackground");
        background.setImageDrawable(backgroundDrawable);
    }

	//SoundView
	@Override
	public List<PlayerSound> getAvailableSongs() {
		List<GBSound> list = new ArrayList<>();
		// The playlist holds exactly one sound, the selected item from mItemList; the cast assumes
		// a sound page is selected.
		list.add((GBSound) mItemList.get(mSelectedIndex));
		return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(list);
	}

	@Override
	public String getPlaylistID() {
		return mPlaylistId;
	}
}
