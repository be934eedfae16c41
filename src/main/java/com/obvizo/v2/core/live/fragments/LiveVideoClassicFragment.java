/*
 * Shows a live-video section that switches between a play button, when live, and an offline screen
 * with a background image and an HTML description. Per-section settings are read into fields by
 * loadSettings, written to the fragment arguments by saveBundle, and read back by recoverBundle
 * under the same keys. onCreateView styles every view from those fields, renders the offline
 * description in a WebView and may start playback at once. Images in the description are fetched
 * asynchronously and pushed into the page through imageRetrieved. Playback runs in a separate
 * player activity, and onStart can finish the host activity once the user returns from it.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class LiveVideoClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private static final String TAG = LiveVideoClassicFragment.class.getSimpleName();

    private ImageView mOffImage;
    private RelativeLayout borderContainer;
    private SCProgressCircle mProgressCircle;
    private TextView mTitle;
    private WebView mLiveDescription;
    private View mLivePlayer;
    protected ImageButton playButton;

    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    protected String mTitleFontName;
    private String mLiveTitle;
    private String mLiveOffDescription;
    private String mLiveOffBackgroundImage;
    private int mPlayerTintColor;

    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    protected boolean mIsLivePlus = false;
    private boolean mWasPlaying = false;

    public LiveVideoClassicFragment() {
        super();
        // For a freshly built instance the arguments are normally still unset, so the guarded
        // block in recoverBundle is skipped and the fields keep their declared defaults until
        // newInstance fills them.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);

        // A missing key falls back to a default: title size 16, opaque black title, opacity 1, and
        // 0 for the margins, border, background and tint colours. The "isLivePLus" spelling must
        // match the key written in saveBundle.
        if (savedInstanceState != null) {
            mMarginBottom = savedInstanceState.getInt("margin-bottom");
            mMarginTop = savedInstanceState.getInt("margin-top");
            mMarginRight = savedInstanceState.getInt("margin-right");
            mMarginLeft = savedInstanceState.getInt("margin-left");
            mIsLivePlus = savedInstanceState.getBoolean("isLivePLus", false);
            mListBackgroundColor = savedInstanceState.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = savedInstanceState.getFloat("listBackgroundOpacity", 1f);
            mBorderColor = savedInstanceState.getInt("borderColor", 0);
            mTitlefont = savedInstanceState.getString("titleFont");
            mTitleSize = savedInstanceState.getInt("titleSize", 16);
            mTitleColor = savedInstanceState.getInt("titleColor", 0xFF000000);
            mTitleFontName = savedInstanceState.getString("titleFontName");
            mLiveTitle = savedInstanceState.getString("liveTitle");
            mLiveOffDescription = savedInstanceState.getString("liveOffDescription");
            mPlayerTintColor = savedInstanceState.getInt("playerTintColor");
            mLiveOffBackgroundImage = savedInstanceState.getString("liveOffBackgroundImage");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();

        // Each field is stored under the exact key recoverBundle reads, so renaming a key on one
        // side alone silently resets that value to its default.
        Bundle b = createOrGetBundle();

        b.putInt("margin-bottom", mMarginBottom);
        b.putInt("margin-top", mMarginTop);
        b.putInt("margin-left", mMarginLeft);
        b.putInt("margin-right", mMarginRight);
        b.putBoolean("isLivePLus", mIsLivePlus);
        b.putInt("listBackgroundColor", mListBackgroundColor);
        b.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        b.putInt("borderColor", mBorderColor);
        b.putString("titleFont", mTitlefont);
        b.putInt("titleSize", mTitleSize);
        b.putInt("titleColor", mTitleColor);
        b.putString("titleFontName", mTitleFontName);
        b.putString("liveTitle", mLiveTitle);
        b.putString("liveOffDescription", mLiveOffDescription);
        b.putInt("playerTintColor", mPlayerTintColor);
        b.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        setArguments(b);
    }

    /**
     * The order matters. createBundle comes first, then loadSettings reads every value keyed by
     * mSectionId, and saveBundle last persists those values as the arguments.
     */
    public static LiveVideoClassicFragment newInstance(String sectionID) {
        LiveVideoClassicFragment instance = new LiveVideoClassicFragment();
        instance.createBundle(sectionID, -1);
        instance.loadSettings();
        instance.saveBundle();

        return instance;
    }

    @Override
    public void loadSettings() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mMarginTop += mNavbar.getNavBarHeight();

        // The layout is inflated into the inherited content view, so the lookups below go through
        // v rather than the inflated result.
        inflater.inflate(R.layout.live_video_classic_fragment, getContentView());

        mAdView = (GBAdBannerContainerView) v.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId);

        borderContainer = (RelativeLayout) v.findViewById(R.id.border_container);
        // The list colour is combined with its configured opacity, so an opacity of 0.5 gives a
        // half-transparent cell background behind the bordered content.
        borderContainer.setBackgroundColor(UiUtils.addOpacity(mListBackgroundColor, mListBackgroundOpacity));

        View borderTop = v.findViewById(R.id.cell_border_top);
        borderTop.setBackgroundColor(mBorderColor);

        View borderLeft = v.findViewById(R.id.cell_border_left);
        borderLeft.setBackgroundColor(mBorderColor);

        View borderRight = v.findViewById(R.id.cell_border_right);
        borderRight.setBackgroundColor(mBorderColor);

        View borderBottom = v.findViewById(R.id.cell_border_bottom);
        borderBottom.setBackgroundColor(mBorderColor);

        mTitle = (TextView) v.findViewById(R.id.live_title);
        mTitle.setTextColor(mTitleColor);
        mTitle.setTextSize(mTitleSize);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setText(mLiveTitle);

        mOffImage = (ImageView) v.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        playButton = (ImageButton) v.findViewById(R.id.live_player_play_button);
        // MULTIPLY keeps the button's shape and shading but tints it with the section's player
        // colour.
        playButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mProgressCircle = (SCProgressCircle) v.findViewById(R.id.live_progress_circle);

        mLiveDescription = (WebView) v.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        // JavaScript must stay enabled: imageRetrieved injects each downloaded image by loading a
        // javascript: URL that calls fadeIn.
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A fully transparent background stops the WebView painting its own white fill over the
        // views behind it.
        mLiveDescription.setBackgroundColor(0x00000000);
        if (Utils.hasLollipop_API21()) {
            // Enable all content : allows http in https page
            mLiveDescription.getSettings().setMixedContentMode(0);
        }
        // The circle gets three shades of the same tint, at 15%, 40% and full opacity, plus a
        // stroke width from resources.
        mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f), UiUtils.addOpacity(mPlayerTintColor, 0.40f), mPlayerTintColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mLivePlayer = v.findViewById(R.id.live_player);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPlayer();
            }
        });

        // Loading the HTML with the app base URL makes relative links and resources in the
        // description resolve against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        // Density is forced to 1 when it reads 0, so the division below can never produce
        // infinity.
        float density = getResources().getDisplayMetrics().density;
        if (density == 0) {
            density = 1;
        }
        float displayHeight = UiUtils.getScreenDimensions(getActivity()).y;
        displayHeight = displayHeight / density;
        // The screen height is compared in dp. For example, 960 px at density 2 gives 480 dp,
        // below 530, so the progress circle is shrunk. 1280 px at density 2 gives 640 dp and keeps
        // its layout size.
        if ((int) displayHeight < 530) {
            int newSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            layoutParams.height = UiUtils.convertDpToPixel(newSize, getActivity());
            layoutParams.width = UiUtils.convertDpToPixel(newSize, getActivity());
            mProgressCircle.setLayoutParams(layoutParams);
        }

        // With autoplay on, the player activity opens as soon as the view is built, without a tap.
        if (Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
            launchPlayer();
        }

        return v;
    }

    /**
     * Any app audio and the music service are stopped before the video starts, so the two never
     * play together. The stream URL, player choice and live flag travel to VideoPlayerActivity as
     * extras.
     */
    private void launchPlayer() {
        GBSoundPlayerManager.INSTANCE.stop();
        // mWasPlaying is only raised when the section is set to close after streaming, which is
        // the same condition onStart checks.
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId)) {
            mWasPlaying = true;
        }

        Utils.stopMusicService();

        Intent it = new Intent(getActivity(), VideoPlayerActivity.class);
        it.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
        it.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
        it.putExtra("is_live", true);
        startActivity(it);
    }

    private String formatOffDescription() {
        String theDescription = mLiveOffDescription;

        // When HTML descriptions are disabled, the text is escaped so any tags show as literal
        // text. escapeHtml4 passes null through, which the next check handles.
        if (!mLiveOffDescriptionEnabled) {
            theDescription = StringEscapeUtils.escapeHtml4(theDescription);
        }

        // With no description at all, the WebView is given an empty page instead of the template.
        if (theDescription == null) {
            return "";
        }

        String template = DataManager.instance().getStringFromResources(R.raw.live_html);

        template = template.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String fontCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);

        // The font-face rule and title CSS are substituted before the description is inserted, so
        // placeholder-like text inside the description is never replaced.
        template = template
                .replace("[FONT-FACE]",
                        String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))))
                .replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);

        // Group 2 captures the image URL lazily up to the first closing quote after src=. DOTALL
        // lets an img tag span several lines.
        Pattern p = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
        Matcher m = p.matcher(theDescription);

        // Tag each image with the hash of its url and load it asynchronously
        while (m.find()) {
            String img = m.group(0);
            String path = m.group(2);
            String hash = CryptoHelper.toMD5(path);
            // The hash is the cache key and the later element id. When the photo is ready, the
            // data manager calls imageRetrieved with the same hash.
            DataManager.instance().getItemPhoto(hash, path, this, -1, -1);
            theDescription = theDescription
                    .replaceFirst(Pattern.quote(img), Matcher.quoteReplacement(img + " id=\"" + hash + "\""))
                    .replaceFirst(Pattern.quote(path), Matcher.quoteReplacement(hash));
        }

        // The rewritten description goes in last, after every other placeholder has been filled.
        template = template.replace("[CONTENT]", theDescription);

        // The complete HTML is logged so the final page can be inspected.
        GBLog.bigString(TAG, new StringBuilder(template));

        return template;
    }

    @Override
    public void imageRetrieved(String hash, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mLiveDescription != null) {
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", hash, "file://" + imagePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mLiveDescription.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the user comes back from the player after a launch with close-after-streaming on,
        // the host activity is finished. The null check covers a fragment that is no longer
        // attached.
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId) && mWasPlaying) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // While live, the description and off image are only INVISIBLE, so they keep their layout
        // space. The cell-border-width padding on borderContainer exposes the four border strips
        // around the player.
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            int cellBorderWidth = GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_cell_border_width);
            borderContainer.setPadding(cellBorderWidth, cellBorderWidth, cellBorderWidth, cellBorderWidth);
        } else {
            // While offline, the player and title are GONE so they take no space, and zero padding
            // hides the border strips. The top padding for the navigation bar is applied in both
            // states.
            mLivePlayer.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            borderContainer.setPadding(0, 0, 0, 0);
        }
    }
}
