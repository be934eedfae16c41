/*
 * Builds the header cell shown above a Twitter list in banner style: the author's profile picture,
 * a text line, tweet, follower and following counts with localized labels, a follow button, and an
 * optional banner image under an overlay effect. After construction a caller must call initUI
 * once. It reads per-section display settings by sectionId, looks up the child views and applies
 * the arguments to them. It also stores the banner container and the top spacing frame in fields.
 * setTopMargin and the getters depend on those fields, so they return null or fail before initUI
 * has run.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListBannerCoverCell extends RelativeLayout {

    /**
     * Styled and wired in initUI; null until then.
     */
    private GBButtonIcon followButton;
    /**
     * Container padded in initUI, returned by getPersonalInfoContainer and shifted by
     * setTopMargin.
     */
    private RelativeLayout viewBannerContainer;
    /**
     * Top spacing frame handed out by getTopViewSpacing so the caller can size it; null before
     * initUI.
     */
    private FrameLayout topViewSpacing;


    /**
     * Every constructor inflates the same layout directly into this view with attachToRoot true,
     * so the children exist right after construction even though initUI is what looks them up.
     */
    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    /**
     * Stat numbers are drawn at statsTextsSize + 5 and their labels at statsTextsSize, both in sp,
     * so a size of 12 gives 17 sp numbers over 12 sp labels. The label texts and the button text
     * come from Languages, not from the arguments.
     */
    public void initUI(Context context, int position, String imageUrl, float radius, String authorFollowers, int authorFollowersColor,
                       Typeface authorFollowersFont, int authorFollowersSize, String nbTweets, String nbFollowers, String nbFollowing,
                       int statsTextsColor, Typeface statsTextsFont, int statsTextsSize, int statsNumberBoldTextsColor,
                       int statsNumberBoldTextsFont, int statsNumberBoldTextsSize, int authorFollowersOverlayNumberColor,
                       int authorFollowersOverlayNumberSize, String authorScreenName, String authorId, GBSettingsButton followButtonStyle,
                       String sectionId, GBTwitterPageInfos twitterPageInfos) {

        // These section settings control whether the banner image is shown, the cell background
        // color, which overlay effect is drawn and whether the banner is loaded blurred.
        boolean showBannerBackgroundImage = Settings.getGbsettingsSectionsShowBannerBackgroundImage(sectionId);
        int bannerBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        SettingsConstants.EffectImage effectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
        boolean blurEnabled = Settings.getGbsettingsSectionsBlurEnabled(sectionId);

        // Fetch views
        RoundedImageView authorImage = (RoundedImageView) findViewById(R.id.profile_pic);
        TextView authorFollowersTextView = (TextView) findViewById(R.id.user_name);
        TextView nbTweetsTextView = (TextView) findViewById(R.id.tweets_nb);
        TextView nbTweetsStringTextView = (TextView) findViewById(R.id.tweets_str);
        TextView nbFollowersTextView = (TextView) findViewById(R.id.followers_nb);
        TextView nbFollowersStringTextView = (TextView) findViewById(R.id.followers_str);
        TextView nbFollowingTextView = (TextView) findViewById(R.id.following_nb);
        TextView nbFollowingStringTextView = (TextView) findViewById(R.id.following_str);
        ImageView bannerImageView = (ImageView) findViewById(R.id.image_background);
        View overlayViewEffect = findViewById(R.id.view_overlay_effect);
        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);
        viewBannerContainer = (RelativeLayout) findViewById(R.id.twitter_banner_container);

        // The whole cell gets the section banner color, which is what shows when the banner image
        // view is GONE.
        setBackgroundColor(bannerBackgroundColor);

        followButton = (GBButtonIcon)findViewById(R.id.follow_button);

        // The follow icon is sized to the small button icon height dimension, and the button is
        // styled at level 1 from followButtonStyle.
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        buttonHelper.styleButtonWithLevelAndIcon(1, followButtonStyle, R.drawable.twitter_follow_retina, imageHeight, true);

        // On click, TwitterSharer builds a follow URL from authorId and authorScreenName, and
        // IntentUtils opens it as a view action with this cell's context. Both strings are
        // captured when initUI runs.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(authorId, authorScreenName));
            }
        });

        authorFollowersTextView.setText(authorFollowers);
        authorFollowersTextView.setTextSize(authorFollowersSize);
        authorFollowersTextView.setTextColor(authorFollowersColor);
        authorFollowersTextView.setTypeface(authorFollowersFont);

        nbTweetsTextView.setText(nbTweets);
        nbTweetsTextView.setTextSize(statsTextsSize + 5);
        nbTweetsTextView.setTextColor(statsTextsColor);
        nbTweetsTextView.setTypeface(statsTextsFont);

        nbTweetsStringTextView.setText(Languages.getTweetsString());
        nbTweetsStringTextView.setTextSize(statsTextsSize);
        nbTweetsStringTextView.setTextColor(statsTextsColor);
        nbTweetsStringTextView.setTypeface(statsTextsFont);

        nbFollowersTextView.setText(nbFollowers);
        nbFollowersTextView.setTextSize(statsTextsSize + 5);
        nbFollowersTextView.setTextColor(statsTextsColor);
        nbFollowersTextView.setTypeface(statsTextsFont);

        nbFollowersStringTextView.setText(Languages.getFollowers());
        nbFollowersStringTextView.setTextSize(statsTextsSize);
        nbFollowersStringTextView.setTextColor(statsTextsColor);
        nbFollowersStringTextView.setTypeface(statsTextsFont);

        nbFollowingTextView.setText(nbFollowing);
        nbFollowingTextView.setTextColor(statsTextsColor);
        nbFollowingTextView.setTextSize(statsTextsSize + 5);
        nbFollowingTextView.setTypeface(statsTextsFont);

        nbFollowingStringTextView.setText(Languages.getFollowing());
        nbFollowingStringTextView.setTextSize(statsTextsSize);
        nbFollowingStringTextView.setTextColor(statsTextsColor);
        nbFollowingStringTextView.setTypeface(statsTextsFont);

        // Set the image radius
        authorImage.setImageRadius(radius);

        // Download author profile image
        DataManager.instance().loadItemImage(imageUrl, authorImage, null);

        int padding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // Bottom padding is set to 0, replacing any bottom padding the layout gave the container.
        viewBannerContainer.setPadding(padding, padding, padding, 0);

        // There are three outcomes. With the setting off, the banner view is GONE and takes no
        // space. With it on and twitterPageInfos present, its banner image is loaded, blurred when
        // blurEnabled. With it on and twitterPageInfos null, the view stays visible with whatever
        // image it already holds.
        if(showBannerBackgroundImage) {
            bannerImageView.setVisibility(View.VISIBLE);

            if(twitterPageInfos != null) {
                DataManager.instance().loadItemImage(twitterPageInfos.getBannerImage(), bannerImageView, null, false, true, blurEnabled);
            }

        } else {
            bannerImageView.setVisibility(View.GONE);
        }

        // effectImage must be non-null, since a switch on a null enum throws NullPointerException.
        // GRADIENT sets a gradient drawable on the overlay and OPACITY a solid color resource. Any
        // other value clears the overlay's background and hides it.
        switch (effectImage) {
            case GRADIENT:
                overlayViewEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                overlayViewEffect.setVisibility(View.VISIBLE);
                break;

            case OPACITY:
                overlayViewEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                overlayViewEffect.setVisibility(View.VISIBLE);
                break;

            default:
                overlayViewEffect.setBackground(null);
                overlayViewEffect.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Valid only after initUI has stored the frame.
     */
    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    /**
     * Changes only the banner container's top margin, and setLayoutParams re-applies the params so
     * a new layout is requested. initUI must have run first, and the container's params must be
     * RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        layoutParams.topMargin = margin;
        getPersonalInfoContainer().setLayoutParams(layoutParams);

    }


    /**
     * Returns the banner container as a plain View, under the same accessor name
     * TwitterListPhotoCoverCell offers.
     */
    public View getPersonalInfoContainer() {
        return viewBannerContainer;
    }


    /**
     * Passes touch events unchanged to RelativeLayout's dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

}
