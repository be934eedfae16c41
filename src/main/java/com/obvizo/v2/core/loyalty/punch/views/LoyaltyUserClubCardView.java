/*
 * Inflates the club-card layout into this RelativeLayout, binds its children once per constructor,
 * and leaves them empty until initUI is called. initUI takes a GBUserClubCard and a section id and
 * reads colours, fonts and switches from both the card's club card and the per-section Settings.
 * It then styles the avatar, the background (rounded or square), the gradient overlay and the
 * labels, and fills the text templates by replacing placeholders. The section id and cards passed
 * in are kept in fields, and the view hides itself when the card data is missing.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedCornersImageView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBClubCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

/**
 * Compound view with no listeners or async state of its own; all content comes from initUI, and
 * image loading is handed to DataManager.
 */
public class LoyaltyUserClubCardView extends RelativeLayout {

    //========================
    // Private Members
    //========================

    /** TAG for logs */
    private static final String TAG = LoyaltyUserClubCardView.class.getSimpleName();

    /** The section Id */
    private String mSectionId;

    /** ======= Binded UI elements ========*/
    private RoundedImageView viewIVProfilePhoto;
    private RoundedCornersImageView viewIVBackgroundImage;

    private GBTextView viewTVProfileName;
    private GBTextView viewTVTotalPunchesLabel;
    private GBTextView viewTVRemainingPunchesLabel;
    private GBTextView viewTVMemberCardName;
    private GBTextView viewTVBenefitsLabel;
    private GBTextView viewTvShowStaffLabel;

    /**
     * These frames only get backgrounds or visibility in initUI: the avatar ring, the card
     * background, the gradient overlay and the separator bar.
     */
    private ViewGroup viewFrameProfilePhotoContainer;
    private ViewGroup viewFrameBackground;
    private ViewGroup viewFrameGradientBackground;
    private ViewGroup viewFrameSeparatorBar;

    /** The Member UserClub card */
    private GBUserClubCard mGbUserClubCard;

    /** The Club Card */
    private GBClubCard mGBClubCard;

    //========================
    // Public Methods
    //========================

    public LoyaltyUserClubCardView(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findView can then look them up on this.
        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);

        // findView must run after the inflate or every lookup would find nothing; each of the
        // three constructors repeats this pair.
        findView();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);

        findView();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);
        findView();
    }

    /**
     * Binds all ui elements of the view
     */
    private void findView() {
        // Each lookup is cast to the concrete view type the rest of the class calls into, such as
        // setImageRadius, setCornerRadius and setGBSettingsFont.
        this.viewIVProfilePhoto = (RoundedImageView) findViewById(R.id.ivLoyaltyUserClubCardProfilePhoto);
        this.viewFrameProfilePhotoContainer = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardProfilePhotoContainer);
        this.viewFrameBackground = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardBackground);
        this.viewIVBackgroundImage = (RoundedCornersImageView) findViewById(R.id.ivLoyaltyUserClubCardImageBackground);
        this.viewFrameGradientBackground = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardOverlayGradient);
        this.viewFrameSeparatorBar = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardSeparatorBar);

        this.viewTVProfileName = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardProfileName);
        this.viewTVMemberCardName = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardMemberCardName);
        this.viewTVTotalPunchesLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardTotalPunchesLabel);
        this.viewTVRemainingPunchesLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardRemainingPunchesLabel);
        this.viewTVBenefitsLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardBenefitsLabel);
        this.viewTvShowStaffLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardShowStaffBottomLabel);
    }

    /**
     * Fills the view with the user club card data, or hides it when the data is missing
     */
    public void initUI(String inSectionId, GBUserClubCard inGbUserClubCard) {
        // Both fields are set before the null check, so after an early return mGbUserClubCard may
        // be null while mGBClubCard keeps whatever value it had before.
        mSectionId = inSectionId;
        mGbUserClubCard = inGbUserClubCard;

        if (mGbUserClubCard ==null || mGbUserClubCard.getClubCard() ==null) {
            // GONE removes the card from layout entirely rather than leaving an empty gap.
            setVisibility(GONE);
            GBLog.e(TAG, "Impossible to create the User Club Card view because Data is null");
            return;
        }

        mGBClubCard = mGbUserClubCard.getClubCard();

        //Font color logic: the club card font color is applied to all the fonts
        int fontColor = Utils.isStringValid(mGBClubCard.getFontColor()) ?
                Color.parseColor(Utils.getFinalColorString(mGBClubCard.getFontColor())) : Color.WHITE;

        //Default background color
        int bgColor = Color.BLACK;

        // Five font objects are fetched per call; the code below changes their colour and font
        // type in place before handing them to the labels.
        GBSettingsFont gbfontProfileName = Settings.getGbsettingsSectionsClubCardTitlefont(inSectionId);
        GBSettingsFont gbFontTotalPunches = Settings.getGbsettingsSectionsClubCardSubtitlefont(inSectionId);
        GBSettingsFont gbFontNextStepPunches = Settings.getGbsettingsSectionsClubCardInfosfont(inSectionId);
        GBSettingsFont gbFontBenefit = Settings.getGbsettingsSectionsClubCardGiftfont(inSectionId);
        GBSettingsFont gbFontUserState = Settings.getGbsettingsSectionsClubCardStatefont(inSectionId);

        // Only a non-white colour overrides the settings colours, so a card with no font colour,
        // or one that resolves to white, keeps the settings colours. The state font is left out
        // here because it gets the background colour further down.
        if (fontColor!=Color.WHITE) {
            gbfontProfileName.setColor(fontColor);
            gbFontTotalPunches.setColor(fontColor);
            gbFontNextStepPunches.setColor(fontColor);
            gbFontBenefit.setColor(fontColor);
        }

        // Without a background colour string on the club card, bgColor stays black.
        if (Utils.isStringValid(mGBClubCard.getBgColor())) {
            bgColor = Color.parseColor(Utils.getFinalColorString(mGBClubCard.getBgColor()));
        }

        //Show the user avatar if allowed
        if (Settings.getGbsettingsSectionsClubCardAllowAvatar(mSectionId) && GBAppUser.instance().getClassicUser().getAllowUser()) {
            // The avatar ring uses fontColor, which is white when the card sets none, even though
            // the labels then keep their settings colours.
            GradientDrawable profilePhotoBackground = UiUtils.createOvalBackground(fontColor);
            viewFrameProfilePhotoContainer.setBackground(profilePhotoBackground);

            viewIVProfilePhoto.setVisibility(VISIBLE);
            viewFrameProfilePhotoContainer.setVisibility(VISIBLE);
            viewIVProfilePhoto.setImageRadius(1.0F);
            // With no profile picture URL the placeholder is set directly; otherwise the same
            // placeholder is handed to loadItemImage alongside the URL.
            if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), viewIVProfilePhoto,
                        DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            } else {
                viewIVProfilePhoto.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            }
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so the rest of the card does
            // not shift when avatars are disabled.
            viewIVProfilePhoto.setVisibility(INVISIBLE);
            viewFrameProfilePhotoContainer.setVisibility(INVISIBLE);
        }

        // A club card font replaces the font type of the four main fonts, again leaving the state
        // font untouched.
        if (mGBClubCard.getFont() !=null) {
            gbfontProfileName.setFontType(mGBClubCard.getFont());
            gbFontTotalPunches.setFontType(mGBClubCard.getFont());
            gbFontNextStepPunches.setFontType(mGBClubCard.getFont());
            gbFontBenefit.setFontType(mGBClubCard.getFont());
        }

        //Set the fonts
        viewTVProfileName.setGBSettingsFont(gbfontProfileName);

        //for the user card state, we use the bg color of the membership
        gbFontUserState.setColor(bgColor);
        // The state badge is drawn inverted: its text uses the card background colour and its
        // rounded background uses the profile-name colour. This must follow the colour override
        // above so the badge picks up the card font colour when one was applied.
        viewTVMemberCardName.setGBSettingsFont(gbFontUserState);
        GradientDrawable stateBackground = UiUtils.createRectangleBackground(gbfontProfileName.getColor(),
                getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_state_memeber_bg_radius));
        viewTVMemberCardName.setBackground(stateBackground);

        viewTVTotalPunchesLabel.setGBSettingsFont(gbFontTotalPunches);
        viewTVRemainingPunchesLabel.setGBSettingsFont(gbFontNextStepPunches);
        // The separator bar follows the same profile-name colour as the badge background.
        viewFrameSeparatorBar.setBackgroundColor(gbfontProfileName.getColor());
        viewTVBenefitsLabel.setGBSettingsFont(gbFontBenefit);

        // The staff label gets a clone of the next-step font rather than the same object as the
        // remaining-punches label.
        GBSettingsFont fontBold = GBSettingsFont.CloneGBSettinsFont(gbFontNextStepPunches);
        viewTvShowStaffLabel.setGBSettingsFont(fontBold);

        // Rounded cards use a corner-radius drawable for the background, give the image the same
        // radius so its corners match, and switch the overlay to a rounded gradient resource.
        if (Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId)) {
            GradientDrawable cardBackground = UiUtils.createRectangleBackground(bgColor,
                    getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));
            viewFrameBackground.setBackground(cardBackground);

            if (Utils.isStringValid(mGBClubCard.getBgImage())) {
                viewIVBackgroundImage.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));
                // Passing null gives the background image no placeholder while it loads.
                DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                viewIVBackgroundImage.setVisibility(VISIBLE);
            } else {
                viewIVBackgroundImage.setVisibility(GONE);
            }

            viewFrameGradientBackground.setBackgroundResource(R.drawable.club_card_overlay_white_gradient_rounded);

        } else {
            if (Utils.isStringValid(mGBClubCard.getBgImage())) {
                // Square cards reset the image radius to zero and use a plain colour background;
                // the overlay's background resource is not changed in this branch.
                viewIVBackgroundImage.setCornerRadius(0);
                DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                viewIVBackgroundImage.setVisibility(VISIBLE);
            } else {
                viewIVBackgroundImage.setVisibility(GONE);
            }

            viewFrameBackground.setBackgroundColor(bgColor);

        }

        // The overlay's visibility is decided separately from its shape, so a hidden gradient
        // still had its rounded resource set above.
        if (Settings.getGbsettingsSectionsClubCardHideGradient(mSectionId)) {
            viewFrameGradientBackground.setVisibility(GONE);
        } else {
            viewFrameGradientBackground.setVisibility(VISIBLE);
        }

        //Set the data
        viewTVProfileName.setText(GBAppUser.instance().getDisplayName());
        // The [TOTAL] placeholder is replaced by the user's total, so a template of "[TOTAL]
        // punches" with 12 punches reads "12 punches".
        String totalPunchesText = Languages.getClubCardTotalPunches().replace("[TOTAL]",
                String.valueOf(mGbUserClubCard.getTotalUserPunches()));
        viewTVTotalPunchesLabel.setText(totalPunchesText);

        //Show the remaining punches only when they are known and there is a next club card to reach
        if (mGbUserClubCard.getRemainingPunchesBecomeMember()>-1 && mGbUserClubCard.getNextClubCard()!=null) {
            // Both placeholders are filled in turn: with 5 punches remaining and a next card named
            // Gold, "[PUNCHES] more to become [STATE]" becomes "5 more to become Gold".
            String remainingPunchesText = Languages.getClubCardPunchesBeforeBecomeMember274().replace("[PUNCHES]",
                    String.valueOf(mGbUserClubCard.getRemainingPunchesBecomeMember()));
            remainingPunchesText = remainingPunchesText.replace("[STATE]", mGbUserClubCard.getNextClubCard().getName());
            viewTVRemainingPunchesLabel.setText(remainingPunchesText);
            viewTVRemainingPunchesLabel.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the line's height, so the card layout is the same whether or not a
            // next level exists.
            viewTVRemainingPunchesLabel.setVisibility(INVISIBLE);
        }

        String stateUserText = Languages.getClubCardStateMember();
        // [STATE] here is the current club card's name, not the next one's.
        stateUserText = stateUserText.replace("[STATE]", mGBClubCard.getName());
        viewTVMemberCardName.setText(stateUserText);
        // The badge text was set after its font and background, and invalidate asks for a redraw
        // with the final content.
        viewTVMemberCardName.invalidate();

        String rewardText = mGBClubCard.getBenefits();
        viewTVBenefitsLabel.setText(rewardText);

        // The staff label shows the club card's nota bene text as it is, with no placeholder
        // replacement.
        viewTvShowStaffLabel.setText(mGBClubCard.getNotaBene());
    }
}
