package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Fragment implementation for a classic liveplus section
 * It displays a blurred cover image, a slider of the songs metadata of the live stream and a volume bar.
 * When there is no live stream, an image and a description are shown instead.
 */
public class LivePlusRadioClassicFragment extends LiveClassicFragment implements SeekBar.OnSeekBarChangeListener, IMetadataListener,
        IDataManager.ImageListener {
	private static final String TAG = LivePlusRadioClassicFragment.class.getSimpleName();

	/**
	 * view displaying the song author of the current selected song
	 */
	private TextView mAuthor;

	/**
	 * view displaying the song title of the current selected song
	 */
	private TextView mTitle;

	/**
	 * string to display in the case there is no livestream
	 */
	private String mLiveOffDescription;

	/**
	 * url of the image to display in the case there is no livestream
	 */
	private String mLiveOffBackgroundImage;

	/**
	 * view displaying the image in the case there is no livestream
	 */
	private ImageView mOffImage;

	/**
	 * seek bar to control the volume
	 */
	private SeekBar mVolumeBar;

	/**
	 * the webview of the description
	 * The webview is used since the description can contain html tags such as images
	 */
	private WebView mLiveDescription;

	/**
	 * pager to display the songs when a live stream is being played
	 */
	private CustomViewPager mPager;

	/**
	 * adapter for the custom pager
	 */
	private LiveplusClassicInfosCellAdapter mPagerAdapter;

	/***
	 * The observer that listens for the volume changes (used to update the volume slider if
	 * the volume is changed with the volume buttons of the device
	 */
	private VolumeObserver mVolumeObserver;


	/*
	 * Settings data
	 */

	/**
	 * text color of the song title
	 */
	private int mTextFontColor;
	/** text size of the song title */
	private int mTextSize;
	/** font of the song title */
    private String mTextfont;

    /**
     * color of the author title
     */
    protected int mTitleColor;
    /** text size of the author title */
    protected int mTitleSize;
    /** font of the author title */
    protected String mTitlefont;
    protected String mTitleFontName;

    /**
     * tint color of the player controls
     */
    private int mPlayerTintColor;

    /**
     * transparent color displayed on the background image
     */
    private int mOverlayColor;

    /**
     * The image used as the default cover for the songs when there is no cover art provided for a song
     */
    private String mLiveDefaultThumb;

    protected boolean mIsLivePlus;

    private boolean mHistoryEnabled;

    private float mEquilizerOpacity;

    private int mEquilizerColor;

    private boolean mEquilizerEnabled;

    private String mLiveTitleString;

    /**
     * The song list below is built from this value during field initialization, before the
     * constructor, loadSettings or recoverBundle run, so it always receives 5. Values loaded later
     * only reach the pager adapter.
     */
    private int mMaxItemsAllowedInSlidePager = 5;

    /***
     * Index of the current selected item in the viewpager
     */
    public int currentIndex;

	/**
	 * the song list to display when a live is being played
	 */
    private MetadataList mLiveItems = new MetadataList(mMaxItemsAllowedInSlidePager);

    private int mSubtitleSize;

    private int mSubtitleColor;

    private String mSubtitlefont;

    private int mMarginLeft;

    private int mMarginTop;

    private int mMarginRight;

    private int mMarginBottom;

    private String mContentUrl;

    private Handler mHandler = new Handler();

    private Runnable mRunnable;

    private ImageView mBlurredBackground;

    private EqualizatorLayout mEqualizatorLayout;

    private ImageView mPurchaseButton;

    private ImageView mShareButton;

    private String mParamsFilename = "";

    private AudioManager mAudioManager;

    /**
     * Creates a new instance of this fragment
     * @param sectionId
     * @return a new instance of this fragment
     */
    public static LivePlusRadioClassicFragment newInstance(String sectionId) {
        LivePlusRadioClassicFragment fragment = new LivePlusRadioClassicFragment();
        fragment.createBundle(sectionId, -1);
        // Settings must load before saveBundle so the arguments carry them.
        fragment.loadSettings();
        fragment.saveBundle();
        return fragment;
    }

    public static LivePlusRadioClassicFragment newInstance(String sectionId, Properties props) {
        LivePlusRadioClassicFragment fragment = new LivePlusRadioClassicFragment();
        fragment.createBundle(sectionId, -1);
        fragment.loadSettings();
        // Properties are applied after the settings so they take precedence.
        fragment.loadProperties(props);
        fragment.saveBundle();
        return fragment;
    }

	/**
	 * recoverBundle ignores a null bundle, leaving the field defaults in place.
	 */
	public LivePlusRadioClassicFragment() {
		this.recoverBundle(getArguments());
	}

    @Override
    public void loadSettings() {
        super.loadSettings();
        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(mSectionId);
        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mTextfont = Settings.getGbsettingsSectionsTextfontUrl(mSectionId);
        mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(this.mSectionId).getRequestString();
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The overlay colour is made 60% opaque here. The bundle stores the result, and
        // recoverBundle restores it without applying the opacity a second time.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);
        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(mSectionId);
        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(mSectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(mSectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(this.mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(this.mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(this.mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(this.mSectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    public void loadProperties(Properties props) {
        String schedulingEnabled = props.getProperty("schedulingEnabled", "false");
        String htmlDescription = props.getProperty("liveOffDescriptionHtmlEnabled", "false");
        // Only "true" enables scheduling. The HTML description also accepts "1", and any other
        // value counts as false.
        mSchedulingEnabled = schedulingEnabled.contentEquals("true");
        mLiveOffDescriptionEnabled = htmlDescription.contentEquals("true") || htmlDescription.contentEquals("1");
    }

    @Override
    public void onIceCastMetadata(MetadataList songs) {
        itemsRetrieved(songs);
    }

    @Override
    public void onError(String message, boolean isFatal) {
        // Fatal errors switch to the live-off UI. Non-fatal ones are only logged.
        if (isFatal) {
            itemsNotRetrieved();
        } else {
            GBLog.e(TAG, message);
        }
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // Missing keys fall back to 5 items, size 16 and black text. Margins, tint, overlay
            // and the equalizer values fall back to 0 or false.
            mMaxItemsAllowedInSlidePager = bundle.getInt("nbItems", 5);
            mSubtitlefont = bundle.getString("subtitleFont");
            mSubtitleSize = bundle.getInt("subtitleSize", 16);
            mSubtitleColor = bundle.getInt("subtitleColor", Color.BLACK);
            mTextfont = bundle.getString("textFont");
            mTextSize = bundle.getInt("textSize", 16);
            mTextFontColor = bundle.getInt("textColor", Color.BLACK);
            mContentUrl = bundle.getString("contentUrl");
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");
            // The key spelling must match the one written in saveBundle.
            mIsLivePlus = bundle.getBoolean("isLivePLus");
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitleString = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
            mPlayerTintColor = bundle.getInt("playerTintColor");
            mOverlayColor = bundle.getInt("listBackgroundColor");
            mLiveDefaultThumb = bundle.getString("liveDefaultThumb");
            mHistoryEnabled = bundle.getBoolean("historyEnabled");
            mEquilizerOpacity = bundle.getFloat("equalizerOpacity");
            mEquilizerColor = bundle.getInt("equalizerColor");
            mEquilizerEnabled = bundle.getBoolean("equalizerEnabled");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();
        Bundle b = createOrGetBundle();
        b.putInt("nbItems", mMaxItemsAllowedInSlidePager);
        b.putString("subtitleFont", mSubtitlefont);
        b.putInt("subtitleSize", mSubtitleSize);
        b.putInt("subtitleColor", mSubtitleColor);
        b.putString("textFont", mTextfont);
        b.putInt("textSize", mTextSize);
        b.putInt("textColor", mTextFontColor);
        b.putString("contentUrl", mContentUrl);
        b.putInt("margin-bottom", mMarginBottom);
        b.putInt("margin-top", mMarginTop);
        b.putInt("margin-left", mMarginLeft);
        b.putInt("margin-right", mMarginRight);
        b.putBoolean("isLivePLus", mIsLivePlus);
        b.putString("titleFont", mTitlefont);
        b.putInt("titleSize", mTitleSize);
        b.putInt("titleColor", mTitleColor);
        b.putString("titleFontName", mTitleFontName);
        b.putString("liveTitle", mLiveTitleString);
        b.putString("liveOffDescription", mLiveOffDescription);
        b.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        b.putInt("playerTintColor", mPlayerTintColor);
        b.putInt("listBackgroundColor", mOverlayColor);
        b.putString("liveDefaultThumb", mLiveDefaultThumb);
        b.putBoolean("historyEnabled", mHistoryEnabled);
        b.putFloat("equalizerOpacity", mEquilizerOpacity);
        b.putInt("equalizerColor", mEquilizerColor);
        b.putBoolean("equalizerEnabled", mEquilizerEnabled);
        setArguments(b);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inner = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.live_plus_fragment, getContentView());

        //adjust ad & navbar
        mMarginTop += mNavbar.getNavBarHeight();
        mAdView = (GBAdBannerContainerView)inner.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mAdView.getLayoutParams();
        // This places the ad banner directly below the navigation bar.
        lp.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(lp);

        //separator color
        View sep = inner.findViewById(R.id.liveplus_soundseparator);
        sep.setBackgroundColor(mPlayerTintColor);

        ImageView icon_min = (ImageView)inner.findViewById(R.id.liveplus_soundicon_minus);
        // MULTIPLY tints the drawable's light areas with the player colour while keeping dark
        // areas dark.
        icon_min.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        ImageView icon_max = (ImageView)inner.findViewById(R.id.liveplus_soundicon_max);
        icon_max.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        //liveplus author
        mAuthor = (TextView)inner.findViewById(R.id.liveplus_cell_author);
        mAuthor.setTextColor(mTitleColor);
        Typeface authorTypeface = DataManager.instance().getTypeface(mTitlefont);
        mAuthor.setTypeface(authorTypeface);
        mAuthor.setTextSize(mTitleSize);

        //liveplus title
        mTitle = (TextView)inner.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTextFontColor);
        Typeface titleTypeface = DataManager.instance().getTypeface(mTextfont);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(mTextSize);

        // pager blurred background
        mBlurredBackground = (ImageView) inner.findViewById(R.id.blurred_cover);

        //liveplus buy
        mPurchaseButton = (ImageView)inner.findViewById(R.id.liveplus_cell_buy);
        mPurchaseButton.setContentDescription(Languages.getAccessibilityLiveplusBuyButton());
        mPurchaseButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        //liveplus share
        mShareButton = (ImageView)inner.findViewById(R.id.liveplus_cell_share);
        mShareButton.setContentDescription(Languages.getAccessibilityLiveplusShareButton());
        mShareButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        // Image's Off
        mOffImage = (ImageView) inner.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));
        View backgroundColor = inner.findViewById(R.id.overlay_color);
        backgroundColor.setBackgroundColor(mOverlayColor);

		// Description's line if there is no streamUrl
		mLiveDescription = (WebView) inner.findViewById(R.id.live_off_description);
		mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
		mLiveDescription.getSettings().setJavaScriptEnabled(true);
		mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
		mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // setMixedContentMode exists only from API 21. Lower versions keep the WebView default.
        if (Utils.hasLollipop_API21()) {
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		// Relative URLs in the description resolve against the app base URL.
		mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

		// Initialiser mSeekBar
		mVolumeBar = (SeekBar) inner.findViewById(R.id.liveplus_volume_bar);

        //thumb color
        Drawable d = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        d.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mVolumeBar.setThumb(d);

        //progress color
        LayerDrawable shape = (LayerDrawable)mVolumeBar.getProgressDrawable();
        ((Drawable)shape).setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        //get max volume
        mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar's maximum is the music stream's own maximum index, so each bar step maps to
        // exactly one volume step. For example, a max of 15 gives 16 positions, from 0 to 15.
        mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The listener is attached only after the initial setProgress, so loading the bar does not
		// call setStreamVolume. Later setVolumeBarProgress calls do reach onProgressChanged and
		// write the same volume back.
		mVolumeBar.setOnSeekBarChangeListener(this);

		/***
		 * Calculating all the sizes of the viewpager for our dinamic layout
		 */
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;

        final int playerSize = getResources().getDimensionPixelOffset(R.dimen.live_player_size);
		// Three quarters of the space left beside the player is used as a negative page margin, so
		// neighbouring pages overlap the centre page. For example, a width of 1080 px and a player
		// size of 600 px give 360, which becomes a margin of -360.
		final int pageMargin = (int) ((outMetrics.widthPixels - playerSize) * 0.75f);

		// Setup adapter & pager
		mPager = (CustomViewPager) inner.findViewById(R.id.liveplus_viewpager);
		mPager.setPageMargin(-pageMargin);
		// Up to five pages are kept on each side of the current one, which matches the default
		// item count, so overlapping neighbours stay attached.
		mPager.setOffscreenPageLimit(5);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mPlayerTintColor, mTextSize,
				DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb,
				mMaxItemsAllowedInSlidePager);

        /**
         * Liveplus: Reduces the pager size for small screens
         */
        if (dpHeight < 550) {
            int newPagerSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            rl.height = newPagerSize;
            mPager.setLayoutParams(rl);
            mPager.invalidate();
            mPagerAdapter.notifyDataSetChanged();

            ViewGroup buyShareContainer = (ViewGroup) view.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            RelativeLayout.LayoutParams llBuyShare = (RelativeLayout.LayoutParams) buyShareContainer.getLayoutParams();
            llBuyShare.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
            buyShareContainer.setLayoutParams(llBuyShare);
            view.invalidate();
        }

		mTitle.setText("");
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

        mEqualizatorLayout = (EqualizatorLayout)inner.findViewById(R.id.equalizator_layout);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsEqualizerColor(mSectionId),
                Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
        if(!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.GONE);
        }

        //initialize player with correct master player button and metadata
        updatePlayerStatus(PlayerStatus.STOPPED);

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // State for another section's playlist resets this UI to STOPPED. Metadata that is missing
        // or not a MetadataList is passed as null, which shows the live-off UI.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override public void onChanged(PlayerState playerState) {
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                    Object liveList = playerState.getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST());
                    if (liveList != null && liveList instanceof MetadataList) {
                        LivePlusRadioClassicFragment.this.onIceCastMetadata((MetadataList)liveList);
                    } else {
                        LivePlusRadioClassicFragment.this.onIceCastMetadata(null);
                    }
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });

        return inner;
	}

    public void onPlayClicked() {
        handlePlayButton(mSectionId);
    }

    private void updatePlayerStatus(PlayerStatus status) {
        // PLAYING records this section as the current player and starts the equalizer. LOADING
        // only stops the equalizer and keeps the record, so buffering does not clear it. Every
        // other status clears the record.
        mPagerAdapter.refreshCurrentSongCellUI(status == PlayerStatus.PLAYING, status == PlayerStatus.LOADING);
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (status == PlayerStatus.PLAYING) {
            setParamsFilenameOfPlayingLive();

            if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
        } else {
            if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            if (status != PlayerStatus.LOADING) {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    @Override
	public void onStart() {
		super.onStart();
		// Register observer
		mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
		getContext().getContentResolver().registerContentObserver(
				android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
    }

    @Override
    public void onStop() {
        // On stop, the current cell no longer shows playing or loading.
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        mHandler.removeCallbacks(mRunnable);
		// Unregister our observer
		getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        super.onStop();
    }

    /**
     * Called with the retrieved song list. It updates all the ui with the retrieved datas and if empty uses {@link #itemsNotRetrieved()}
     * @param liveItems the song list that should be displayed
     */
	private void itemsRetrieved(MetadataList liveItems) {
		if (liveItems == null || liveItems.isEmpty()) {
			itemsNotRetrieved();
		} else {

			mPager.setVisibility(View.VISIBLE);
			// The received songs are copied into this fragment's own list, and the adapter is
			// refreshed with that list rather than the caller's.
			mLiveItems.clear();
			mLiveItems.addAll(liveItems);
			// Update the datas
			mPagerAdapter.refresh(mLiveItems);
			mPagerAdapter.notifyDataSetChanged();

			// The last entry of the new list is selected and shown. For example, three songs
			// select index 2.
			currentIndex = mLiveItems.size() -1;
            setSelection(currentIndex);

            mPager.setCurrentItem(currentIndex);
		}
	}


	/**
	 * Display the information of the song with the index passed as parameter
	 *
	 * @param i the index of the song that may correspond to the passed position in the viewpager
	 */
	public void setSelection(int i) {
        // Only -1 is ignored. Any other index must be within mLiveItems, or get(i) fails.
        if(i == -1) {
            return;
        }
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        currentIndex = i;
        if(mLiveItems != null && !mLiveItems.isEmpty()) {
            final IceCastMetadata song = mLiveItems.get(i);
            mAuthor.setText(song.getArtist());
            mTitle.setText(song.getTitle());

            // Setting the purchase URl
            final String url = song.getPurchaseUrl();
            // The purchase button appears only for http or https URLs. Any other scheme, or null,
            // hides it.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mPurchaseButton.setVisibility(View.VISIBLE);
                mPurchaseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(i);
                    }
                });
            } else {
                mPurchaseButton.setVisibility(View.GONE);
            }

            // Setting the share button
            if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
                mShareButton.setVisibility(View.VISIBLE);
                mShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share URL falls back to the section's stream URL when the song has
                        // no valid purchase URL.
                        String shareUrl = Utils.isStringValid(song.getPurchaseUrl()) ? song.getPurchaseUrl()
                                : Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
                        IntentUtils.share(getActivity(), song.getArtist() + " " + song.getTitle(), shareUrl, "", mSectionId);
                    }
                });
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mShareButton.getLayoutParams();
                // The left gap is applied only when the purchase button is visible. Otherwise the
                // share button sits flush.
                lp.leftMargin = mPurchaseButton.getVisibility() == View.VISIBLE ? mShareButton
                        .getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_margin_title_left) : 0;
                mShareButton.setLayoutParams(lp);
            } else {
                mShareButton.setVisibility(View.GONE);
            }

            // The background is cleared only when both the cover art and the default thumb are
            // missing. Otherwise the default thumb is passed as the fallback bitmap.
            if(!Utils.isStringValid(mLiveItems.get(i).getCoverartUrl()) && !Utils.isStringValid(mLiveDefaultThumb))
                mBlurredBackground.setImageDrawable(null);
            else {
                //load the cover art of the song, or the default thumb, as the blurred background
                DataManager.instance().loadItemImage(mLiveItems.get(i).getCoverartUrl(), mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, true);
            }
        }
        else {
            // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
        }


	}

    /**
     * Method called when there was an error or there was no song list retrieved. In this case the live off ui is shown
     */
	public void itemsNotRetrieved() {
        // Update the items
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
		mAuthor.setText(Settings
				.getGbsettingsSectionsLivetitle(mSectionId));
		mTitle.setText("");
        // The blurred default thumb is drawn only when a thumb is configured and the fragment is
        // still attached to an activity.
        if(mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null)
            mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20, 0.0, 0.0, 1.0, 1.0));
		mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * This method clears in the SharedPrefs the name of status sharedPrefs of the current playing section
	 */
	private void resetParamsFilenameOfPlayingLive() {
		// The application context lets this run even when the fragment has no activity. It uses
		// the same prefs file name that setParamsFilenameOfPlayingLive writes.
		SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
		// commit writes synchronously, so the value is visible to the next reader right away.
		editor.commit();
	}

	/**
	 * This method stores in the SharedPrefs the name of status sharedPrefs of the section to use to know if the section is the current playing section, if it is
	 * the main player and this viewpager have to interract
	 */
	private void setParamsFilenameOfPlayingLive() {
		// The playing section is recorded only for plugin instances. Otherwise PLAYING leaves the
		// prefs untouched.
		if (mIsFromPlugin) {
			if (mParamsFilename != null) {
				SharedPreferences prefs = this.getActivity().getSharedPreferences(
						GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
				editor.commit();
			} else {
				resetParamsFilenameOfPlayingLive();
			}
		}
	}

    /**
     * Sets the volume progress to the passed parameter
     * @param progress
     */
    private void setVolumeBarProgress(int progress) {
        mVolumeBar.setProgress(progress);
    }

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		if (isLive) {
			mPager.setVisibility(View.VISIBLE);
			mLiveDescription.setVisibility(View.INVISIBLE);
			mOffImage.setVisibility(View.INVISIBLE);
		} else {
			mPager.setVisibility(View.INVISIBLE);
			mLiveDescription.setVisibility(View.VISIBLE);
			mOffImage.setVisibility(View.VISIBLE);
		}
	}

	/**
     * method called when the volume nob is touched on the seek bar. It updates the volume of the app
     */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This runs for both user and programmatic changes. Flag 0 sets the volume without showing
		// the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

    /**
     * Formats the off description to make it a full html with the correct font and styles
     * @return the html code to show in the descriptionwebview of the offdescription
     */
	private String formatOffDescription() {
		String offdescription;
		offdescription = mLiveOffDescription;
		// When HTML is disabled, the text is escaped before anything else. Its tags then show as
		// literal text, and the image pattern below finds no <img. A null description stays null
		// after escaping and yields an empty page.
		if (!mLiveOffDescriptionEnabled)
			offdescription = StringEscapeUtils.escapeHtml4(offdescription);
		if (offdescription == null) {
			offdescription = "";
			return offdescription;
		}
		
		// Replacing variables
		String html = DataManager.instance().getStringFromResources(R.raw.live_html);
		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, " +
	             "maximum-scale=1, minimum-scale=1", "device-width");
		html = html.replace("[VIEWPORT]", viewport);
		String css = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
		html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))));
		html = html.replaceAll(Pattern.quote("[TITLEFONT]"), css);
		// Extract images
		final Pattern pattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
		final Matcher matcher = pattern.matcher(offdescription);
		while (matcher.find()) {
			final String oldCompleteTag = matcher.group(0);
			final String imgUrl = matcher.group(2);
			// Hashing the URL gives a stable id. The same id comes back in imageRetrieved, which
			// passes it to fadeIn so the page can find the matching img.
			final String id = CryptoHelper.toMD5(imgUrl);
			DataManager.instance().getItemPhoto(id, imgUrl, this, -1, -1);
			// Update ids, src and width
			String newCompleteTag = oldCompleteTag + " id=\"" + id + "\"";
			offdescription = offdescription.replaceFirst(Pattern.quote(oldCompleteTag), Matcher.quoteReplacement(newCompleteTag)).replaceFirst(Pattern.quote(imgUrl), id);
		}
		// Placeholders are filled in order, and the content goes in last, so template markers
		// inside the description text are not replaced.
		html = html.replace("[CONTENT]", offdescription);
		return html;
	}


	@Override
	public void imageRetrieved(String id, String url) {
		if (mLiveDescription != null) {
			String js = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, 
					"file://" + url, FADE_IN_TIME, -1);
			mLiveDescription.loadUrl(js);
		}		
	}

    /**
     * The Volume observer that listens for volume changes if the user uses the device buttons to change it
     * The volume bar is updated on change
     */
	public class VolumeObserver extends ContentObserver {
		/**
		 * This shadows the outer field. onChange still updates the outer fragment's bar.
		 */
		private final AudioManager mAudioManager;

		public VolumeObserver(final AudioManager audio, final Handler handler) {
			// onChange is delivered on the given handler's thread, which is the thread onStart
			// runs on.
			super(handler);
			mAudioManager = audio;
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(final boolean selfChange) {
			super.onChange(selfChange);
			setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
}
