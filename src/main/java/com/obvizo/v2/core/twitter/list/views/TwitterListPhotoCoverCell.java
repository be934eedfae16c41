/*
 * Builds the header cell shown above a Twitter list in photo cover style: a full-width cover
 * image, the author's profile picture, a name line and a description, tweet, follower and
 * following counts with localized labels, and a follow button. After construction a caller must
 * call initUI once. It reads the section's banner color, overlay effect and blur setting by
 * sectionId, looks up the child views and stores several of them in fields. setTopMargin,
 * getTopViewSpacing and getPersonalInfoContainer depend on those fields and return null or fail
 * before initUI. Unlike the banner cell, the cover image is always requested, from bannerImageUrl.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPhotoCoverCell extends RelativeLayout {

    /**
     * Cover image view, filled in initUI from the banner URL and blurred when the setting asks.
     */
    private ImageView backgroundCover;
    private RoundedImageView profileImage;
    private GBButtonIcon followButton;
    /**
     * Shown or hidden by the section's effect setting in initUI.
     */
    private View overlayViewEffect;
    /**
     * Holds the profile details; returned by getPersonalInfoContainer and shifted by setTopMargin.
     */
    private LinearLayout personalInfoContainer;
    /**
     * Top spacing frame returned to callers for sizing; null until initUI.
     */
    private FrameLayout topViewSpacing;


    /**
     * Each constructor inflates the same layout directly into this view, so the children exist
     * before initUI looks them up.
     */
    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    public TwitterListPhotoCoverCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    /**
     * Stat numbers are drawn at statsTextsSize + 8 sp and their labels at statsTextsSize, so 12
     * gives 20 sp numbers over 12 sp labels. The labels and the button text come from Languages.
     */
    public void initUI(Context context, String bannerImageUrl, String authorImageUrl, String authorFollowers, int authorFollowersColor,
                       Typeface authorFollowersFont, int authorFollowersSize, String authorDescription, int authorDescriptionColor, Typeface authorDescriptionFont,
                       int authorDescriptionSize, String nbTweets, String nbFollowers, String nbFollowing, int statsTextsColor, Typeface statsTextsFont,
                       int statsTextsSize, int statsNumberBoldTextsColor, int statsNumberBoldTextsFont, int statsNumberBoldTextsSize,
                       int authorFollowersOverlayNumberColor, int authorFollowersOverlayNumberSize, float imageRadius, int borderColor, String authorScreenName,
                       String authorId, GBSettingsButton followButtonStyle, String sectionId) {

        // These section settings give the color behind the cover and the stat boxes, the overlay
        // effect and whether the cover is blurred.
        int bannerBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        SettingsConstants.EffectImage effectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
        boolean blurEnabled = Settings.getGbsettingsSectionsBlurEnabled(sectionId);

        backgroundCover = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic);
        profileImage = (RoundedImageView) findViewById(R.id.twitter_list_photo_cover_cell_profile_pic);
        TextView authorFollowersTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_name);
        TextView authorDescriptionTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_description);
        TextView nbTweetsTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_nb);
        TextView nbTweetsStringTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_str);
        TextView nbFollowersTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_nb);
        TextView nbFollowersStringTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_str);
        TextView nbFollowingTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_nb);
        TextView nbFollowingStringTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_str);

        personalInfoContainer = (LinearLayout) findViewById(R.id.twitter_list_photo_cover_cell_perso_info_container);

        overlayViewEffect = findViewById(R.id.view_overlay_effect);

        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);

        // The corner radius is taken straight from imageRadius.
        profileImage.setImageRadius(imageRadius);

        followButton = (GBButtonIcon) findViewById(R.id.twitter_list_photo_cover_cell_follow_button);

        // The button icon height is the small icon dimension. This cell styles the button at level
        // 2, while the banner cell uses level 1.
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        buttonHelper.styleButtonWithLevelAndIcon(2, followButtonStyle, R.drawable.twitter_follow_retina, imageHeight, true);

        // On click, the TwitterSharer follow URL for authorId and authorScreenName is opened as a
        // view action with the clicked view's context. Both values are captured when initUI runs.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getFollowUrlForActionView(authorId, authorScreenName));
            }
        });

        authorFollowersTextView.setText(authorFollowers);
        authorFollowersTextView.setTextSize(authorFollowersSize);
        authorFollowersTextView.setTextColor(authorFollowersColor);
        authorFollowersTextView.setTypeface(authorFollowersFont);

        authorDescriptionTextView.setText(authorDescription);
        authorDescriptionTextView.setTextSize(authorDescriptionSize);
        authorDescriptionTextView.setTextColor(authorDescriptionColor);
        authorDescriptionTextView.setTypeface(authorDescriptionFont);

        nbTweetsTextView.setText(nbTweets);
        nbTweetsTextView.setTextSize(statsTextsSize + 8);
        nbTweetsTextView.setTextColor(statsTextsColor);
        nbTweetsTextView.setTypeface(statsTextsFont);

        nbTweetsStringTextView.setText(Languages.getTweetsString());
        nbTweetsStringTextView.setTextColor(statsTextsColor);
        nbTweetsStringTextView.setTextSize(statsTextsSize);
        nbTweetsStringTextView.setTypeface(statsTextsFont);

        nbFollowersTextView.setText(nbFollowers);
        nbFollowersTextView.setTextSize(statsTextsSize + 8);
        nbFollowersTextView.setTextColor(statsTextsColor);
        nbFollowersTextView.setTypeface(statsTextsFont);

        nbFollowersStringTextView.setText(Languages.getFollowers());
        nbFollowersStringTextView.setTextColor(statsTextsColor);
        nbFollowersStringTextView.setTypeface(statsTextsFont);
        nbFollowersStringTextView.setTextSize(statsTextsSize);

        nbFollowingTextView.setText(nbFollowing);
        nbFollowingTextView.setTextColor(statsTextsColor);
        nbFollowingTextView.setTextSize(statsTextsSize + 8);
        nbFollowingTextView.setTypeface(statsTextsFont);

        nbFollowingStringTextView.setText(Languages.getFollowing());
        nbFollowingStringTextView.setTextColor(statsTextsColor);
        nbFollowingStringTextView.setTypeface(statsTextsFont);
        nbFollowingStringTextView.setTextSize(statsTextsSize);

        // All three stat containers are painted with the banner color.
        findViewById(R.id.twitter_list_newphoto_cover_cell_tweets_container).setBackgroundColor(bannerBackgroundColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_followers_container).setBackgroundColor(bannerBackgroundColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_following_container).setBackgroundColor(bannerBackgroundColor);

        // The cover view's background is set to the banner color, and the image from
        // bannerImageUrl is loaded into that same view, blurred when blurEnabled. The profile
        // picture loads separately from authorImageUrl.
        backgroundCover.setBackgroundColor(bannerBackgroundColor);
        DataManager.instance().loadItemImage(bannerImageUrl, backgroundCover, null, false, true, blurEnabled);
        DataManager.instance().loadItemImage(authorImageUrl, profileImage, null);

        // The cover is at least the display width in pixels, and that width is read once per
        // initUI call.
        backgroundCover.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);

        // This is the same three-way choice as in the banner cell. GRADIENT sets the gradient
        // drawable, OPACITY the overlay color resource, and any other value clears the overlay and
        // hides it with GONE. A null effectImage would throw NullPointerException in the switch.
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
     * Sets only the info container's top margin and re-applies the params so a new layout is
     * requested. initUI must have run first, and the container's params must be
     * RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        layoutParams.topMargin = margin;
        getPersonalInfoContainer().setLayoutParams(layoutParams);

    }


    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }


    public View getPersonalInfoContainer() {
        return personalInfoContainer;
    }


    /**
     * Delegates touch dispatch unchanged to RelativeLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

}
