/*
 * Shows search results one at a time in a swipeable pager, taking the result list from a search
 * transaction bundle keyed by the intent extras and opening on the chosen index. Each page is
 * built by newFragment, which picks a detail fragment from the item type and a content template
 * taken from the item or from its parent section's settings. mSelectedIndex is the shared cursor:
 * onCreate seeds it, onPageSelected moves it, and the toolbar, favorite, comment, font, sound and
 * login handlers all read the item at that index. The text size is kept in shared preferences and
 * pushed to the live fragments whenever the font buttons change it.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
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
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.views.SearchDetailToolbarUp;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the toolbar listener, the pager listener, the ad callback target and the sound container
 * for sound detail fragments, so all of these callbacks read the same selected item.
 */
public class SearchDetailActivity extends DetailSwipeActivity implements
        ViewPager.OnPageChangeListener,
        AbstractToolbar.CommonToolbarListener,
        AdsManagerListener,
        BaseSoundDetailFragment.SoundContainer {

    private static final String TAG = SearchDetailActivity.class.getSimpleName();

    /**
     * Kept so restoreBackground can put back the section background after a photo page has
     * replaced it.
     */
    private Drawable backgroundDrawable;
    private ImageView background;
    private RelativeLayout mFullScreenVideo;
    private SearchDetailToolbarUp mTb;
    /**
     * List of all the items to show in the ViewPagerAdapter
     */
    private List<GBItem> mItemList;
    /**
     * Font size in use for article and video pages, loaded from preferences in onCreate and
     * changed in steps of FONT_SIZE_GAP by the toolbar.
     */
    protected int mCurrentTextSize;
    /**
     * The font button pressed last; it is re-enabled on the next font press, so a button disabled
     * at a limit becomes usable again once the other one is pressed.
     */
    protected CommonToolbarItem mLastFontItem;
    protected GBAdBannerContainerView mAdView;
    /**
     * Used when neither preferences nor section settings give a size; a setting of 0 counts as
     * unset.
     */
    private static int FONT_SIZE_DEFAULT = 15;
    protected static int FONT_SIZE_GAP = 3;
    protected static int FONT_SIZE_MIN = 12;
    /**
     * Together with FONT_SIZE_MIN these bound mCurrentTextSize; from 15, plus gives 18, 21, 24,
     * then 27 which is clamped to 25.
     */
    protected static int FONT_SIZE_MAX = 25;
    private SharedPreferences mSharedPreferences;
    /**
     * Set by the ad callbacks and passed to event fragments, so only event pages created after the
     * callback see the new value.
     */
    protected boolean mHasAdView;
    /**
     * True only when the BOOKMARK module is present and downloads are not disabled for the search
     * section; gates the download offer after a sound is favorited.
     */
    private boolean mIsDownloadEnabled;
    /**
     * Index of the page shown; every handler indexes mItemList with it, so it must be updated
     * before setCurrentSelection runs.
     */
    private int mSelectedIndex;
    /**
     * Fixed to the parent section of the item that opened the screen and returned as the playlist
     * id even after swiping to items from other sections.
     */
    private String mPlaylistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras carry the transaction key under "keywords", the start index under
        // "selectedItem" and the section id under "sectionIndex".
        Bundle extras = getIntent().getExtras();

        String transaction = extras.getString("keywords");
        // A null list from the bundle is replaced by an empty one, so size checks below and in the
        // other methods never meet null.
        mItemList = SearchTransactionBundle.instance(transaction).getItems();
        if (mItemList == null) {
            mItemList = new ArrayList<GBItem>();
        }
        // Bundle.getInt yields 0 when the key is missing, so the pager then opens on the first
        // result.
        mSelectedIndex = extras.getInt("selectedItem");
        mSectionId = extras.getString("sectionIndex");
        String parentSectionId = null;
        // The parent section is read only when the index is in range; with an empty list it stays
        // null and later steps fall back to defaults.
        if (mItemList.size() > mSelectedIndex) {
            parentSectionId = mItemList.get(mSelectedIndex).getParentSectionId();
        }

        // Interface initialization
        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        // Navbar and toolbar are configured from the search section id, while titles are later
        // refreshed per item in setCurrentSelection.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();
        mTb = new SearchDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        // Background image and gradient come from the search section's settings; the drawable is
        // stored for restoreBackground.
        background = (ImageView) findViewById(R.id.main_background);
        DataManager dataManager = (DataManager) DataManager.instance();
        backgroundDrawable = dataManager.getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mPager = (ViewPager) findViewById(R.id.viewpager);

        // Adapter set On
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mSelectedIndex);

        // The preferences file name carries the sandbox prefix so each sandbox keeps its own font
        // size.
        String textFontSize = GBApplication.getSandboxDirPrefix()
                + "GB_TEXT_FONT_SIZE";
        mSharedPreferences = getSharedPreferences(
                textFontSize, 0);
        mCurrentTextSize = mSharedPreferences
                .getInt("textSize", -1);
        // A stored value of -1 means no size was ever saved; the size is then seeded from the
        // parent section's detail setting, or 15 when that is 0 or no parent section exists, and
        // written back with commit so the next launch finds it.
        if (mCurrentTextSize == -1) { // first install, set textsize by
            // settings textfontsize value
            if (parentSectionId != null) {
                mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(parentSectionId);
            } else {
                mCurrentTextSize = 0;
            }
            mCurrentTextSize = (mCurrentTextSize == 0) ? FONT_SIZE_DEFAULT : mCurrentTextSize;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mCurrentTextSize);
            editor.commit();
        }

        // Sets the navbar title, favorite state, comment count and ad banner for the first page;
        // onPageSelected repeats this for later pages.
        setCurrentSelection(mSelectedIndex);
        // Download checks the search section setting, not the parent section of each item.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
        mPlaylistId = parentSectionId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against an empty result list or an index past its end before any item lookup.
        boolean hasItem = mItemList.size() > mSelectedIndex;
        if (hasItem) {
            String parentSectionId = mItemList.get(mSelectedIndex).getParentSectionId();
            // Overlay fragments depend on the current item's parent section, so they are
            // recomputed on every resume.
            manageOverlayFragments(parentSectionId);
        }


        // The ad banner is started unless the current page is a sound fragment; with no item at
        // all it is still started.
        if (!hasItem || !(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment)) {
            mAdView.initializeAdBanner(mSectionId, SearchDetailActivity.this);
        }
    }

    @Override
    protected int nbFragments() {
        // One pager page per search result, so an empty list gives an empty pager.
        return mItemList.size();
    }

    /**
     * Builds the page for one result: the item type picks the fragment family, then a content
     * template picks the variant, with a classic fragment as fallback; returns null for item types
     * not listed here.
     */
    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;
        GBItem item = mItemList.get(position);
        String parentSectionId = item.getParentSectionId();
        SettingsConstants.ContentTemplateType ctType;

        GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section " + parentSectionId);

        // Section font setting, with 0 mapped to 15, used only for sound pages; article and video
        // pages use mCurrentTextSize instead.
        int currentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(parentSectionId);
        if (currentTextSize == 0) {
            currentTextSize = FONT_SIZE_DEFAULT;
        }
        // Pixel height reserved at the bottom of article and video pages.
        int BottomGap = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        switch (item.getItemType()) {
            case ARTICLE:
                GBArticle article = (GBArticle) item;
                // The item's own template string wins; it maps to BANNER, BANNER_INFOS or CLASSIC,
                // and only without one does the parent section setting apply.
                if (Utils.isStringValid(article.getContentTemplate())) {
                    ctType = getArticleContentTemplateType(article.getContentTemplate());
                } else {
                    ctType = Settings.getGbsettingsSectionDetailContenttemplate(parentSectionId);
                }
                // set default if unknow
                ctType = ctType == SettingsConstants.ContentTemplateType.UNKNOWN ? Utils.getArticleContentTypeByDefault(parentSectionId) : ctType;

                switch (ctType) {
                    case BANNER:
                        fragment = ArticleDetailBannerFragment.newInstance(parentSectionId, article, mCurrentTextSize, BottomGap, null);
                        break;
                    case BANNER_INFOS:
                        fragment = ArticleDetailBannerInfosFragment.newInstance(parentSectionId, article, mCurrentTextSize, BottomGap);
                        break;
                    case BANNER_NO_NAVBAR:
                        fragment = ArticleDetailBannerNoNavbarFragment.newInstance(parentSectionId, article, mCurrentTextSize, BottomGap);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentSectionId);
                        fragment = ArticleDetailClassicFragment.newInstance(parentSectionId, article, mCurrentTextSize, BottomGap);
                        break;
                }
                break;

            case VIDEO:
                GBVideo video = (GBVideo) item;
                // A video with no template gives UNKNOWN, which lands on the classic video
                // fragment; both video fragments get the full-screen container so playback can
                // expand into it.
                ctType = video.getContentTemplate() != null ? getVideoContentTemplateType(video.getContentTemplate()) : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch (ctType) {
                    case BANNER:
                        fragment = VideoDetailBannerFragment.newInstance(parentSectionId, video, mCurrentTextSize, BottomGap, mFullScreenVideo);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentSectionId);
                        fragment = VideoDetailClassicFragment.newInstance(parentSectionId, video, mCurrentTextSize, BottomGap, mFullScreenVideo);
                        break;
                }
                break;

            case PHOTO:
                GBPhoto photo = (GBPhoto) item;
                fragment = PhotoDetailFragment.newInstance(parentSectionId, photo);
                break;

            case SOUND:
                GBSound sound = (GBSound) item;
                // The sound template comes from the search section, not the item's parent section:
                // CLASSIC gives the podcast fragment and anything else the toolbar-up banner
                // fragment.
                ctType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
                switch (ctType) {
                    case CLASSIC:
                        fragment = SoundPodcastDetailFragment.newInstance(parentSectionId, sound, currentTextSize, -1);
                        break;
                    default:
                        fragment = SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(parentSectionId, sound, currentTextSize, -1);
                        break;
                }
                break;

            case EVENT:
                GBEvent event = (GBEvent) item;
                // Events use their own template when present, else the parent section's event
                // template; COVER, BANNER and the classic fallback all receive the current ad
                // state.
                ctType = event.getContentTemplate() != null ? getEventContentTemplateType(event.getContentTemplate()) : Settings.getGbsettingsSectionDetailEventcontenttemplate(parentSectionId);
                switch (ctType) {
                    case COVER:
                        fragment = EventDetailCoverFragment.newInstance(parentSectionId, event, mHasAdView);
                        break;
                    case BANNER:
                        fragment = EventDetailBannerFragment.newInstance(parentSectionId, event, mHasAdView);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentSectionId);
                        fragment = EventDetailClassicFragment.newInstance(parentSectionId, event, mHasAdView);
                        break;
                }
                break;

            case MAPS:
                GBMaps maps = (GBMaps) item;
                // Maps templates go through the article mapping, and only HTML selects the grid
                // fragment; anything else, including no template, gets the standard maps fragment.
                ctType = maps.getContentTemplate() != null ? getArticleContentTemplateType(maps.getContentTemplate()) : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch (ctType) {
                    case HTML:
                        fragment = MapsDetailGridFragment.newInstance(parentSectionId, maps, false);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                        fragment = MapsDetailFragment.newInstance(parentSectionId, maps, false);
                        break;
                }
                break;

            default:
                break;
        }

        return fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        // Runs while the navbar is hidden and the user swipes from a photo page to a non-photo
        // page; the old photo fragment gets the image click, neighbours are refreshed and the
        // section background is restored.
        if (!getDetailPhotoNavbar().getIsVisible() && mPagerAdapter.getItem(mSelectedIndex) instanceof PhotoDetailFragment && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
            refreshUI();
            restoreBackground();
        }
        // The check above needs the previous index, so the field is overwritten only afterwards.
        mSelectedIndex = position;
        setCurrentSelection(mSelectedIndex);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem buttonClickedItem) {
        // Only an empty list is guarded here; every branch below works on the item at
        // mSelectedIndex.
        if (mItemList != null && mItemList.size() != 0) {
            GBItem currentItem = mItemList.get(mSelectedIndex);
            String parentSectionId = currentItem.getParentSectionId();
            final GBItem.GBItemType itemType = currentItem.getItemType();

            switch (buttonClickedItem.getType()) {
                case ADD: {
                    GBItem item = mItemList.get(mSelectedIndex);
                    if (item instanceof GBEvent) {
                        StatsManager.getInstance().trackEvent("event_add_calendar", "Clicked", item.getTitle());
                        // Builds a calendar edit intent with begin and end times in epoch
                        // milliseconds, the all-day flag, title, address and the item URL in the
                        // description; a toast is shown if no app can handle it.
                        Intent intent = new Intent(Intent.ACTION_EDIT)
                                .setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", item.getDateObject(item.getDate()).getTime());
                        intent.putExtra("allDay", ((GBEvent) item).isAllDay());
                        intent.putExtra("endTime", item.getDateObject(((GBEvent) item).getEndDate()).getTime());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("description", "URL \n" + item.getUrl());
                        intent.putExtra("eventLocation", ((GBEvent) item).getAddress());
                        if (Utils.canResolveIntent(intent)) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(buttonClickedItem.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SHARE: {
                    IntentUtils.share(this, currentItem.getTitle(), currentItem.getUrl(), currentItem.getId(), parentSectionId);
                    break;
                }
                case FAVORITE:
                    // A selected button means the item is already a favorite, so this press
                    // removes it and an unselected one adds it.
                    if (buttonClickedItem.isSelected()) {
                        switch (itemType) {
                            case SOUND:
                                // A sound that is downloaded or still downloading asks first
                                // whether to drop only the file or also the favorite; other items
                                // are removed at once.
                                if (GBDownloadManager.instance().isItemDownloadedOrDownloading(currentItem)) {
                                    showAlertDialogToRemovePodcast(this, buttonClickedItem);
                                } else {
                                    DataManager.instance().deleteFavorite(currentItem);
                                }
                                break;
                            default:
                                DataManager.instance().deleteFavorite(currentItem);
                                break;
                        }

                    } else {
                        switch (itemType) {
                            case ARTICLE:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                // Each type is tracked with its own image field: thumbnails for
                                // most, the photo URL for photos.
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBArticle) currentItem).getThumbnail());
                                break;
                            case VIDEO:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBVideo) currentItem).getThumbnail());
                                break;
                            case PHOTO:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBPhoto) currentItem).getUrlPhoto());
                                break;
                            case SOUND:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBSound) currentItem).getThumbnail());
                                if (currentItem instanceof GBSound) {
                                    // After favoriting a sound, a download is offered only when
                                    // downloads are enabled and the sound has a non-empty download
                                    // URL.
                                    if (mIsDownloadEnabled &&
                                            ((GBSound) currentItem).getDownloadUrl() != null &&
                                            ((GBSound) currentItem).getDownloadUrl().length() > 0) {
                                        showAlertDialogToDownloadPodcast(this);
                                    }
                                }
                                break;
                            case EVENT:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBEvent) currentItem).getThumbnail());
                                break;
                            case MAPS:
                                DataManager.instance().addFavorite(currentItem, parentSectionId);
                                StatsManager.getInstance().trackItemFavorite(currentItem, parentSectionId, ((GBMaps) currentItem).getThumbnail());
                                break;
                        }
                    }
                    // Let the UI view update last.
                    buttonClickedItem.setSelected(DataManager.instance().isFavorite(currentItem));
                    break;

                case COMMENT:
                    switch (itemType) {
                        case ARTICLE:
                            GBArticle article = (GBArticle) currentItem;
                            // Disqus is used when the parent section enables it, with the item URL
                            // standing in when the Disqus URL is not valid; otherwise the standard
                            // comment list opens with the item's comment URLs.
                            if (Settings.getGbsettingsSectionsDisqusenabled(parentSectionId)) {
                                DisqusCommentsActivity.startActivity(this, parentSectionId, Settings.getGbsettingsSectionsDisqusshortname(parentSectionId),
                                        !Utils.isStringValid(article.getDisqusUrl()) ? article.getUrl() : article.getDisqusUrl(),
                                        article.getTitle(), article.getDisqusIdentifier());
                            } else {
                                CommentListActivity.startActivity(this, parentSectionId,
                                        article.getCommentsUrl(), article.getCommentsPostUrl(),
                                        article.getId(), article.getTitle());
                            }
                            break;
                        case VIDEO:
                            GBVideo video = (GBVideo) currentItem;
                            if (Settings.getGbsettingsSectionsDisqusenabled(parentSectionId)) {
                                DisqusCommentsActivity.startActivity(this, parentSectionId, Settings.getGbsettingsSectionsDisqusshortname(parentSectionId),
                                        !Utils.isStringValid(video.getDisqusUrl()) ? video.getUrl() : video.getDisqusUrl(),
                                        video.getTitle(), video.getDisqusIdentifier());
                            } else {
                                CommentListActivity.startActivity(this, parentSectionId,
                                        video.getCommentsUrl(), video.getCommentsPostUrl(),
                                        video.getId(), video.getTitle());
                            }
                            break;
                        // Photos and events always use the standard comment list, whatever the
                        // Disqus setting.
                        case PHOTO:
                            GBPhoto photo = (GBPhoto) currentItem;
                            CommentListActivity.startActivity(this, parentSectionId,
                                    photo.getCommentsUrl(), photo.getCommentsPostUrl(),
                                    currentItem.getId(), currentItem.getTitle());
                            break;
                        case SOUND:
                            GBSound sound = (GBSound) currentItem;
                            if (Settings.getGbsettingsSectionsDisqusenabled(parentSectionId)) {
                                DisqusCommentsActivity.startActivity(this, parentSectionId,
                                        Settings.getGbsettingsSectionsDisqusshortname(parentSectionId),
                                        !Utils.isStringValid(sound.getDisqusUrl()) ? sound.getUrl() : sound.getDisqusUrl(),
                                        sound.getTitle(), sound.getDisqusIdentifier());
                            } else {
                                CommentListActivity.startActivity(this, parentSectionId,
                                        sound.getCommentsUrl(), sound.getCommentsPostUrl(),
                                        sound.getId(), sound.getTitle());
                            }
                            break;
                        case EVENT:
                            GBEvent event = (GBEvent) currentItem;
                            CommentListActivity.startActivity(this, parentSectionId,
                                    event.getCommentsUrl(), event.getCommentsPostUrl(),
                                    currentItem.getId(), currentItem.getTitle());
                            break;
                        case MAPS:
                            GBMaps maps = (GBMaps) currentItem;
                            if (Settings.getGbsettingsSectionsDisqusenabled(parentSectionId)) {
                                DisqusCommentsActivity.startActivity(this, parentSectionId, Settings.getGbsettingsSectionsDisqusshortname(parentSectionId),
                                        !Utils.isStringValid(maps.getDisqusUrl()) ? maps.getUrl() : maps.getDisqusUrl(),
                                        maps.getTitle(), maps.getDisqusIdentifier());
                            } else {
                                CommentListActivity.startActivity(this, parentSectionId,
                                        maps.getCommentsUrl(), maps.getCommentsPostUrl(),
                                        maps.getId(), maps.getTitle());
                            }
                            break;
                    }
                    break;
                case FONT_MINUS:
                    if (mLastFontItem != null)
                        mLastFontItem.setEnabled(true);
                    mLastFontItem = buttonClickedItem;
                    // One step down from 15 gives 12, which reaches FONT_SIZE_MIN, so the size is
                    // clamped there and the minus button is disabled.
                    mCurrentTextSize -= FONT_SIZE_GAP;
                    if (mCurrentTextSize <= FONT_SIZE_MIN) {
                        mCurrentTextSize = FONT_SIZE_MIN;
                        buttonClickedItem.setEnabled(false);
                    } else {
                        buttonClickedItem.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Decreased", currentItem.getTitle());
                    // The new size goes to all live fragments and is then saved to preferences.
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                    break;
                case FONT_PLUS:
                    if (mLastFontItem != null)
                        mLastFontItem.setEnabled(true);
                    mLastFontItem = buttonClickedItem;
                    // From 24 a step gives 27, which is clamped to 25 and disables the plus
                    // button; below the limit the button stays enabled.
                    mCurrentTextSize += FONT_SIZE_GAP;
                    if (mCurrentTextSize >= FONT_SIZE_MAX) {
                        mCurrentTextSize = FONT_SIZE_MAX;
                        buttonClickedItem.setEnabled(false);
                    } else {
                        buttonClickedItem.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Increased", currentItem.getTitle());
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Offers two ways to remove a downloaded sound: one button drops both the favorite and the
     * file, the other deletes only the file and keeps the favorite.
     */
    private void showAlertDialogToRemovePodcast(final Context c, final View v) {
        final GBItem item = mItemList.get(mSelectedIndex);
        if (item instanceof GBSound) {
            AlertDialog.Builder menu = new AlertDialog.Builder(c);
            final GBSound currentSound = (GBSound) item;
            String message = Languages.getRemoveFileOrFavorite();
            menu.setMessage(message);

            // This button removes the favorite and the file, then resyncs the toolbar view with
            // the stored favorite state.
            menu.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    DataManager.instance().deleteFavorite(currentSound);
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                    // Let the UI view update last.
                    v.setSelected(DataManager.instance().isFavorite(currentSound));
                }
            });

            // Deletes only the cached file, so the favorite and its button state stay unchanged.
            menu.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                }
            });

            menu.show();
        }
    }

    /**
     * Asks before downloading the current sound; the download is started under the search section
     * id.
     */
    private void showAlertDialogToDownloadPodcast(final Context c) {
        final GBItem item = mItemList.get(mSelectedIndex);
        if (item instanceof GBSound) {
            AlertDialog.Builder menu = new AlertDialog.Builder(c);
            final GBSound currentSound = (GBSound) item;
            String message = Languages.getDoYouWantToDownloadFile();
            menu.setMessage(message);

            menu.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // beginDownload returns false when it refuses to start, and the user is told a
                    // download is already running.
                    if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
                        Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            menu.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            menu.show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Both ad-found callbacks set the flag and the failure callback clears it; the value is read
     * when event fragments are created.
     */
    @Override
    public void onAdExists(View adView) {
        mHasAdView = true;
    }

    @Override
    public void onAdFailed() {
        mHasAdView = false;
    }

    @Override
    public void onAdExists(GBNativeAd nativeItem) {
        mHasAdView = true;
    }


    /**
     * Maps the article template string to BANNER, BANNER_INFOS or CLASSIC; an unknown or null
     * string gives CLASSIC, since equals is called on the constant and accepts null.
     */
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER_INFOS;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Event mapping: the cover and banner strings map to COVER and BANNER, anything else to
     * CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplate) {
        try {
            if ("GBEventContentTemplateTypeCover".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Video mapping uses the article template strings; both banner variants give BANNER, anything
     * else CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Refreshes the navbar and toolbar for the item at mSelectedIndex, not the argument, so
     * callers set the field first.
     */
    private void setCurrentSelection(int currentSelected) {
        // Show the favorite icon if the curent tree is favorited
        if (mItemList != null && mItemList.size() != 0) {
            GBItem item = mItemList.get(mSelectedIndex);
            String parentSectionId = item.getParentSectionId();

            // Set the header of the navbar regarding of the news item that we are reading
            mNavbar.refreshNavbarTitle(parentSectionId, -1);
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
            // The last argument is true only for articles and videos, the types that receive font
            // size updates.
            mTb.refreshButtonsState(item, parentSectionId, item instanceof GBArticle || item instanceof GBVideo);

            // Set the number of comments
            if (item instanceof GBArticle)
                mTb.setNumberComments(((GBArticle) item).getNbComments());
            else if (item instanceof GBVideo)
                mTb.setNumberComments(((GBVideo) item).getNbComments());
            else if (item instanceof GBEvent)
                mTb.setNumberComments(((GBEvent) item).getNbComments());
            else if (item instanceof GBMaps)
                mTb.setNumberComments(((GBMaps) item).getNbComments());
            else if (item instanceof GBSound)
                mTb.setNumberComments(((GBSound) item).getNbcomments());
            else if (item instanceof GBSoundCloud)
                mTb.setNumberComments(((GBSoundCloud) item).getNbcomments());
            else if (item instanceof GBPhoto)
                mTb.setNumberComments(((GBPhoto) item).getNbComments());

            // Sound pages hide the ad banner; other pages refresh it.
            if (item instanceof GBSound) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null) {
                    mAdView.refreshAdBanner();
                }
            }
        }
    }

    /**
     * Notify the current {@link Fragment}s that the font size has changed
     */
    private void setFontSizeInFragments() {
        // mFragList is inherited and keyed by page position; it holds weak references, so
        // fragments already collected are skipped.
        int size = mFragList.size();
        for (int i = 0; i < size; i++) {
            int key = mFragList.keyAt(i);
            WeakReference<Fragment> f = mFragList.get(key);
            if (f != null && f.get() != null) {
                // Only article and video fragments, classic and banner, take a font size; other
                // page types are left as they are.
                if (f.get() instanceof ArticleDetailClassicFragment) {
                    ((ArticleDetailClassicFragment) f.get()).updateFontSize(mCurrentTextSize);
                } else if (f.get() instanceof ArticleDetailBannerFragment) {
                    ((ArticleDetailBannerFragment) f.get()).updateFontSize(mCurrentTextSize);
                } else if (f.get() instanceof VideoDetailClassicFragment) {
                    ((VideoDetailClassicFragment) f.get()).updateFontSize(mCurrentTextSize);
                } else if (f.get() instanceof VideoDetailBannerFragment) {
                    ((VideoDetailBannerFragment) f.get()).updateFontSize(mCurrentTextSize);
                }
            }
        }

        // Save the new font size
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Saving here keeps the size for the next launch, where onCreate reads it back instead of
        // the section setting.
        editor.putInt("textSize", mCurrentTextSize);
        editor.commit();
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }


    /**
     * Refreshes photo pages next to the current one, with bounds checks at both ends of the pager,
     * and lets the current photo page check its background.
     */
    public void refreshUI() {
        if (mPager.getCurrentItem() != 0 && mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        }
        if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1 && mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
        }
        if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
        }
    }

    /**
     * Puts back the section background image saved in onCreate.
     */
    public void restoreBackground() {
        GBLog.i(TAG, "restoreBackground");
        background.setImageDrawable(backgroundDrawable);
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Assumes the current item is a GBSound; it is cached before being turned into a one-item
        // playlist for the player.
        List sounds = new ArrayList<>();
        sounds.add((GBSound) mItemList.get(mSelectedIndex));
        DataManager.instance().saveItemsIntoCache(sounds);
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(sounds);
    }

    @Override
    public String getPlaylistID() {
        return mPlaylistId;
    }

    @Override
    public void loginSuccessful() {
        // Login and logout rebuild the overlay fragments for the current item's parent section;
        // both assume mSelectedIndex points at an existing item.
        String parentSectionId = mItemList.get(mSelectedIndex).getParentSectionId();
        manageOverlayFragments(parentSectionId);
    }

    @Override
    public void onLogoutDone() {
        String parentSectionId = mItemList.get(mSelectedIndex).getParentSectionId();
        manageOverlayFragments(parentSectionId);
    }
}
