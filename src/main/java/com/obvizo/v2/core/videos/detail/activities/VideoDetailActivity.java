/*
 * An abstract, swipeable detail screen for a list of videos. onCreate reads the section id, start
 * position and item ids from the intent extras and loads the videos from the DataManager cache. It
 * then resolves the article text size, seeding it into shared preferences if it is absent, and
 * resolves the section's content template. newFragment builds a banner or classic fragment per
 * position, using the video's own template when it has one. Toolbar clicks act on the video at the
 * pager's current page, and font changes are pushed to live fragments and persisted.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
	private static final String TAG = VideoDetailActivity.class.getSimpleName();
	
	/**
	 * Videos in the order returned from the cache; pager positions index into this list.
	 */
	protected List<GBVideo> mVideos;
	/**
	 * Text size used by every fragment. It is persisted under "textSize", and the font buttons
	 * keep it between 12 and 25.
	 */
	protected int mArticleTextSize;
	protected int mSelectedIndex;

	protected GBAdBannerContainerView mAdView;
	protected RelativeLayout mFullscreenVideo;
	/**
	 * The font button pressed last. It is re-enabled whenever either font button is pressed, so a
	 * button disabled at a limit becomes usable again after the other one is pressed.
	 */
	protected CommonToolbarItem mLastFontItem;
	private SharedPreferences mSharedPreferences;
	protected int mWebviewAdditionnalPadding =0;

	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are required; if getExtras returned null, the next line would throw.
		Bundle params = getIntent().getExtras();
		mSectionId = params.getString("sectionIndex");
		mSelectedIndex = params.getInt("selectedItem");

		ArrayList<String> ids = params.getStringArrayList("items_ids");
		// The double cast through a raw List skips type checking, so an element that is not a
		// GBVideo fails only when it is read.
		mVideos = (List<GBVideo>) (List) DataManager.instance().getItemsFromCacheForDetails(ids);
		
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", MODE_PRIVATE);
		// Check if the font size has already been changed by the user
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
		if (mArticleTextSize == -1) {
			// If not, get the default one for this module and store it in sharedpreference
			mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			// A configured size of 0 is replaced by 15. For example, a setting of 0 stores 15 and
			// a setting of 18 stores 18.
			mArticleTextSize = (mArticleTextSize == 0) ? 15 : mArticleTextSize;
			
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("textSize", mArticleTextSize);
			// commit writes synchronously, so the seeded size is stored before onCreate continues.
			editor.commit();
		}
		
		if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
			Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
		}

		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		// An UNKNOWN section template falls back to a default chosen by the concrete subclass.
		if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
			mContentTemplateType = getContentTypeByDefault();
		}

	}

	@Override
	protected Fragment newFragment(int postion) {
		Fragment fragment = null;
		// Positions outside the list produce a null fragment.
		if (postion < mVideos.size() && postion > -1) {

			// A video's own template string overrides the section's. For example,
			// "GBArticleContentTemplateTypeBannerInfos" gives BANNER, and any other non-empty
			// string gives CLASSIC.
			SettingsConstants.ContentTemplateType itemContentTemplateType = (Utils.isStringValid(mVideos.get(postion).getContentTemplate()))
					? getVideoContentTemplateType(mVideos.get(postion).getContentTemplate())
					: mContentTemplateType;

			// Only BANNER gets the banner fragment. CLASSIC and every other value take the default
			// branch, which also logs a warning.
			switch (itemContentTemplateType) {
				case BANNER:
					fragment = VideoDetailBannerFragment.newInstance(mSectionId, mVideos.get(postion), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
					break;
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
					fragment = VideoDetailClassicFragment.newInstance(mSectionId, mVideos.get(postion), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
					break;
			}
		}
		return fragment;
	}

	@Override
	protected int nbFragments() {
		return mVideos.size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		if (mVideos.isEmpty()){
			return;
		}
		
		// The emptiness check above ensures this get has a list to read from.
		final GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
		
		switch (item.getType()) {
		case FONT_PLUS:
			if(mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			// The size moves in steps of 3 and is capped at 25. For example, 21 becomes 24 and the
			// plus button stays enabled, while 24 becomes 27, is clamped to 25 and disables the
			// plus button.
			mArticleTextSize += 3;
			if (mArticleTextSize >= 25) {
				mArticleTextSize = 25;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font", "Increased", currentVideo.getTitle());
			setFontSizeInFragments();
			break;
			
		case FONT_MINUS:
			if(mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			mArticleTextSize -= 3;
			// For example, 15 minus 3 reaches 12, which is the floor, so the minus button is
			// disabled.
			if (mArticleTextSize <= 12) {
				mArticleTextSize = 12;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("article_font", "Decreased", currentVideo.getTitle());
			setFontSizeInFragments();
			break;
			
		case COMMENT:
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				// The video's Disqus URL is used when it is valid; otherwise the video's page URL
				// is used.
				DisqusCommentsActivity.startActivity(this, mSectionId,
						Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
						(Utils.isStringValid(currentVideo.getDisqusUrl())) ? currentVideo.getDisqusUrl() : currentVideo.getUrl(),
						currentVideo.getTitle(), currentVideo.getDisqusIdentifier());
			} else {
				CommentListActivity.startActivity(this, mSectionId, currentVideo.getCommentsUrl(), currentVideo.getCommentsPostUrl(), currentVideo.getId(), currentVideo.getTitle());
			}
			
			break;
		case FAVORITE:
			// A selected button means the video is currently a favourite. If it is downloaded or
			// downloading, a dialog lets the user choose what to remove; otherwise the favourite
			// is deleted directly.
			if (item.isSelected()) {
				
				if(GBDownloadManager.instance().isItemDownloadedOrDownloading(currentVideo)) {
					buildAlertDialogToRemoveVideo(this, item, currentVideo).show();
				} else {
					DataManager.instance().deleteFavorite(currentVideo);
				}
			} else {
				DataManager.instance().addFavorite(currentVideo, mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentVideo, mSectionId, currentVideo.getThumbnail());
			}
			// On the dialog path the favourite still exists at this point, so the button stays
			// selected until the dialog's favourite button updates it.
			item.setSelected(DataManager.instance().isFavorite(currentVideo));
			break;
		case SHARE:
			if (item.isEnabled()) {
				IntentUtils.share(this, currentVideo.getTitle(), currentVideo.getUrl(), currentVideo.getId(), mSectionId);
			}
			break;
		default:
			break;
		}
	}
	
	private void setFontSizeInFragments() {
		// iterate over all fragments and update their font size
		for (int i = 0; i < mFragList.size(); i++) {
			WeakReference<Fragment> ref = mFragList.get(mFragList.keyAt(i));
			if (ref != null && ref.get() != null) {
				if(ref.get() instanceof VideoDetailClassicFragment) {
					((VideoDetailClassicFragment) ref.get()).updateFontSize(mArticleTextSize);
				} else {
					((VideoDetailBannerFragment) ref.get()).updateFontSize(mArticleTextSize);
				}
			}
		}
		
		// Persisting the size means onCreate finds it under "textSize" the next time a detail
		// screen opens.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mArticleTextSize);
		editor.commit();
	}
	
	public int getmArticleTextSize() {
		return mArticleTextSize;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requests 1 and 101 are forwarded to the currently displayed fragment
		if (requestCode == 1 || requestCode == 101) {
			// mFragList is read here by pager position, so only the fragment on the current page
			// receives the result.
			WeakReference<Fragment> frag = mFragList.get(mPager.getCurrentItem());
			if (frag != null && frag.get() != null) {
				frag.get().onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onScroll(float verticalMax, float verticalScroll){
		// The float values are truncated to ints, and the third argument is always 0.
		mNavbar.notifyScrollChanged((int)verticalScroll, (int) verticalMax, 0);
	}

	/**
	 * Create an AlertDialog asking whether to remove the favorite or only the downloaded file
	 * @param context				Current Activity instance
	 * @param v						View whose selected state must be updated
	 * @param video						Object GBVideo to remove
	 * @return the dialog builder
	 */
	private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, final View v, final GBVideo video) {
		
		// The favourite button deletes both the favourite and the downloaded file, then refreshes
		// the view's selected state. The file button deletes only the download and leaves the
		// favourite and the button state unchanged.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(Languages.getRemoveFileOrFavorite());
		
		alertDialog.setNegativeButton(Languages.getFavorites(),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DataManager.instance().deleteFavorite(video);
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(video);
				v.setSelected(DataManager.instance().isFavorite(video));
			}});
		alertDialog.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(video);
			}});
		
		return alertDialog;
	}

	private SettingsConstants.ContentTemplateType getContentTypeByDefault(){
		// These three subclasses default to BANNER; any other subclass defaults to CLASSIC.
		if(this instanceof VideoDetailClassicActivity){
			return SettingsConstants.ContentTemplateType.BANNER;
		}else if(this instanceof VideoDetailToolbarUpActivity){
			return SettingsConstants.ContentTemplateType.BANNER;
		}else if(this instanceof VideoDetailToolbarSwipeActivity){
			return SettingsConstants.ContentTemplateType.BANNER;
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String type){
		try {
			// equals is called on the literal, so a null type falls through to CLASSIC instead of
			// throwing.
			if("GBArticleContentTemplateTypeBanner".equals(type)){
				return SettingsConstants.ContentTemplateType.BANNER;
			}

			if("GBArticleContentTemplateTypeBannerInfos".equals(type)){
				return SettingsConstants.ContentTemplateType.BANNER;
			}

			return SettingsConstants.ContentTemplateType.CLASSIC;
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
}
