/*
 * Live radio screen for one section: styling comes from Settings keyed by mSectionId, is saved
 * into the fragment arguments, and is read back from them. onCreateView builds a bordered panel
 * with a title, a tinted play button inside a progress circle, a loading spinner, an equalizer and
 * a WebView for the off-air description. A LiveData observer on the shared sound player turns each
 * player state into button, spinner and equalizer changes. Images in the off-air HTML are
 * downloaded separately and faded in through JavaScript when imageRetrieved is called, and
 * manageIsLiveUI switches between the player and the off-air views.
 */
package com.obvizo.v2.core.live.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Combines the inherited live-section behaviour with an image callback, so the description images
 * can be loaded after the HTML is shown.
 */
public class LiveRadioClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private static final String TAG = LiveRadioClassicFragment.class.getSimpleName();

    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mListBackgroundColor;
    /**
     * Alpha factor for the panel background, passed to UiUtils.addOpacity; it defaults to 1 when
     * the bundle does not hold it.
     */
    private float mListBackgroundOpacity;
    private int mBorderColor;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    private String mLiveTitle;
    private TextView mTitle;
    private String mLiveOffDescription;
    private int mPlayerTintColor;
    protected ImageButton mPlayButton;
    private SCProgressCircle mProgressCircle;
    private WebView mLiveDescription;
    private ImageView mOffImage;
    protected ProgressBar mLoadingIndicator;
    private EqualizatorLayout mEqualizatorLayout;
    private String mLiveOffBackgroundImage;

    protected boolean mIsLivePlus;
    protected String mTitleFontName;
    private View mLivePlayer;

    /**
     * Every key here must match the one written in saveBundle, including the mixed-case
     * "isLivePLus". With a null bundle all fields keep their Java defaults. Missing margins,
     * colours and tint read as 0, a missing title size as 16 and a missing title colour as black.
     */
    @Override protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if(bundle != null) {
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");

            mIsLivePlus = bundle.getBoolean("isLivePLus", false);

            mListBackgroundColor = bundle.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1);
            mBorderColor = bundle.getInt("borderColor", 0);

            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");

            mLiveTitle = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mPlayerTintColor = bundle.getInt("playerTintColor");

            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
        }
    }

    /**
     * Writes every styled field under the keys that recoverBundle reads, then sets the bundle as
     * the fragment arguments.
     */
    @Override protected void saveBundle() {
        super.saveBundle();

        Bundle bundle = createOrGetBundle();

        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);

        bundle.putBoolean("isLivePLus", mIsLivePlus);

        bundle.putInt("listBackgroundColor", mListBackgroundColor);
        bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        bundle.putInt("borderColor", mBorderColor);

        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);

        bundle.putString("liveTitle", mLiveTitle);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        setArguments(bundle);
    }

    /**
     * Hands the current arguments to recoverBundle, which does nothing when they are null.
     */
    public LiveRadioClassicFragment() {
        recoverBundle(getArguments());
    }

    /**
     * The order matters: createBundle receives the section id, loadSettings reads values keyed by
     * mSectionId, and saveBundle then stores the loaded values in the arguments.
     */
    public static LiveRadioClassicFragment newInstance (final String sectionId) {
        LiveRadioClassicFragment f  = new LiveRadioClassicFragment();
        f.createBundle(sectionId, -1);
        f.loadSettings();
        f.saveBundle();

        return f;
    }

    /**
     * Overwrites any values restored from the bundle with the current Settings for this section;
     * the margins are read with the extra true flag.
     */
    @Override public void loadSettings() {
        super.loadSettings();
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);

        mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Shifts the layout below the navigation bar: the top margin grows by its height and the
        // content view gets the same top padding before the layout is inflated into it.
        mMarginTop += mNavbar.getNavBarHeight();
        getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        inflater.inflate(R.layout.live_radio_classic_fragment, getContentView());

        mAdView = (GBAdBannerContainerView) view.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId);

        RelativeLayout borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);
        // The panel colour is the list colour with mListBackgroundOpacity applied, so a
        // transparent WebView placed over it shows it through.
        borderContainer.setBackgroundColor(UiUtils.addOpacity(mListBackgroundColor, mListBackgroundOpacity));

        View borderTop = view.findViewById(R.id.cell_border_top);
        borderTop.setBackgroundColor(mBorderColor);

        View borderLeft = view.findViewById(R.id.cell_border_left);
        borderLeft.setBackgroundColor(mBorderColor);

        View borderRight = view.findViewById(R.id.cell_border_right);
        borderRight.setBackgroundColor(mBorderColor);

        View borderBottom = view.findViewById(R.id.cell_border_bottom);
        borderBottom.setBackgroundColor(mBorderColor);

        mTitle = (TextView) view.findViewById(R.id.live_title);
        mTitle.setTextColor(mTitleColor);
        mTitle.setTextSize(mTitleSize);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setText(mLiveTitle);

        mOffImage = (ImageView) view.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        mPlayButton = (ImageButton) view.findViewById(R.id.live_player_play_button);
        // MULTIPLY blends the tint with the button image, so the image's own shading is kept
        // rather than painted over with flat colour.
        mPlayButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mProgressCircle = (SCProgressCircle) view.findViewById(R.id.live_progress_circle);
        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.live_player_loading_indicator);
        // mutate() gives this spinner its own drawable state, so the colour filter does not spread
        // to other views that share the same drawable.
        mLoadingIndicator.getIndeterminateDrawable().mutate().setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mLiveDescription = (WebView) view.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        // JavaScript must stay on, because imageRetrieved shows downloaded images by calling the
        // page's fadeIn function through a javascript: URL.
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A zero colour is fully transparent, so the panel background shows behind the HTML.
        mLiveDescription.setBackgroundColor(0x00);

        // Three ring colours are derived from the tint, at 15%, 40% and full opacity, plus a
        // stroke width taken from the dimension resources.
        mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f), UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Utils.hasLollipop_API21()) {
            // Lets the page load http and https resources together on API 21 and later; older
            // versions keep their default setting.
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mLivePlayer = view.findViewById(R.id.live_player);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { handlePlayButton(mSectionId); }
        });

        // The app base URL is the origin for the page, so relative links in the description
        // resolve against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mEqualizatorLayout = view.findViewById(R.id.equalizator_layout);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
        // INVISIBLE rather than GONE keeps the equalizer's space in the layout, so the other views
        // do not move.
        if(!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
            mEqualizatorLayout.setVisibility(View.INVISIBLE);

        float densityPixel = getResources().getDisplayMetrics().density;
        // A density of 0 would make the division below meaningless, so 1 is used instead.
        if (densityPixel == 0)
            densityPixel = 1;

        Point screenDims = UiUtils.getScreenDimensions(getActivity());
        // Screen height in dp. For example, 1920 px at density 3.0 gives 640, which keeps the
        // normal size, while 800 px at density 2.0 gives 400, which is below 530 and shrinks the
        // circle.
        int logicalScreenHeight = (int) (screenDims.y / densityPixel);
        if(logicalScreenHeight < 530) {
            int smallerWidth = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            // Height and width get the same value, so the progress circle stays square.
            layoutParams.height  = UiUtils.convertDpToPixel(smallerWidth, getActivity());
            layoutParams.width  = UiUtils.convertDpToPixel(smallerWidth, getActivity());
            mProgressCircle.setLayoutParams(layoutParams);
        }

        // Bound to the view lifecycle, so updates stop once the view is destroyed. A null state,
        // or a state from another section's playlist, is shown as STOPPED.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override public void onChanged(PlayerState playerState) {
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });

        return view;
    }

    /**
     * PLAYING spins the circle, selects and enables the button, hides the loader and starts the
     * equalizer if it is enabled. Every other status stops the spin and the equalizer. LOADING
     * then disables the button and shows the loader, and any other status re-enables the button.
     */
    private void updatePlayerStatus(PlayerStatus playerStatus) {
        if (playerStatus == PlayerStatus.PLAYING) {
            // Checking isSpinning first means repeated PLAYING updates do not restart the
            // animation.
            if(!mProgressCircle.isSpinning())
                mProgressCircle.spin();

            mPlayButton.setSelected(true);
            mPlayButton.setEnabled(true);
            mLoadingIndicator.setVisibility(View.INVISIBLE);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId) )
                mEqualizatorLayout.start();
            // The accessibility label describes the action a tap performs, so it reads pause while
            // playing and play otherwise.
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());

        } else {
            mProgressCircle.stopSpinning();
            mPlayButton.setSelected(false);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId) )
                mEqualizatorLayout.stop();
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());

            if (playerStatus == PlayerStatus.LOADING) {
                GBLog.d(TAG, "Is loading");
                mPlayButton.setEnabled(false);
                mLoadingIndicator.setVisibility(View.VISIBLE);
            } else {
                GBLog.d(TAG, "Not loading");
                mPlayButton.setEnabled(true);
                mLoadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the page from the live_html raw template by filling its viewport, font-face, title
     * font and content placeholders. A null description gives an empty page. When
     * mLiveOffDescriptionEnabled is false, the text is HTML-escaped first and so shows as plain
     * text.
     */
    private String formatOffDescription() {
        String decodedAttribute = mLiveOffDescription;
        if (!mLiveOffDescriptionEnabled)
            decodedAttribute = StringEscapeUtils.escapeHtml4(decodedAttribute);
        if(decodedAttribute == null)
            return "";

        String finalHtml = DataManager.instance().getStringFromResources(R.raw.live_html);
        finalHtml = finalHtml.replace("[VIEWPORT]", String.format ("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        final String fontCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        finalHtml = finalHtml.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))));
        finalHtml = finalHtml.replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);

        // Group 1 is everything from <img up to the opening quote of src, and group 2 is the src
        // value. The non-greedy parts stop at the first closing quote, and DOTALL lets a tag span
        // several lines.
        final Pattern attributePattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
        // The matcher keeps scanning the original text. The edits below change only the
        // decodedAttribute variable and never the text being matched.
        Matcher attrMatcher = attributePattern.matcher(decodedAttribute);

        // Tag each image with an id derived from its URL so it can be faded in once downloaded
        while(attrMatcher.find()) {
            final String imgtag = attrMatcher.group(0);
            final String originalUrl = attrMatcher.group(2);
            // Hashing the URL gives a stable id, so the page element and the later callback agree
            // on the same name.
            final String tagId = CryptoHelper.toMD5(originalUrl);

            // Starts the download; when it is done, imageRetrieved is called with tagId and the
            // local file path.
            DataManager.instance().getItemPhoto(tagId, originalUrl, this, -1, -1);

            decodedAttribute = decodedAttribute.replaceFirst(Pattern.quote(imgtag), Matcher.quoteReplacement(imgtag + " id=\"" + tagId + "\""));
            // The src then becomes the id text, so the WebView does not fetch the remote URL
            // itself; fadeIn later supplies the local file.
            decodedAttribute = decodedAttribute.replaceFirst(Pattern.quote(originalUrl), tagId);
        }

        finalHtml = finalHtml.replace("[CONTENT]", decodedAttribute);
        return finalHtml;
    }

    @Override public void imageRetrieved(String id, String url) {
        GBLog.i(TAG, "Image retrieved " + url);

        if (mLiveDescription != null) {
            String js = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",  id, "file://" + url, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + js);

            mLiveDescription.loadUrl(js);
        }
    }

    /**
     * Shows either the player and title or the off-air description and image. INVISIBLE keeps
     * every view's space, so switching states does not move the layout.
     */
    @Override protected void manageIsLiveUI(boolean isLive) {
        if(isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mLivePlayer.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }

}
