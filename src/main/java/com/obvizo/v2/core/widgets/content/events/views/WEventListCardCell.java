/*
 * Builds and styles one event shown as a card. Each constructor inflates the card layout into
 * mContent, and findViews binds its child views to fields. initUI applies fonts, date colors, the
 * date circle and the card color from a WEventListCardUIParameters. initUnderNavbarMode or
 * initStandardMode then sets a minimum height and lays out the thumbnail and info block for
 * currentCardViewType. setDateText picks which date views show for a single event.
 * currentCardViewType starts null, so setCurrentCardViewType must be called before either mode
 * method, because switching on a null enum value throws NullPointerException.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * WEventListCardCell is the layout class for an event widget cell displayed as a card.
 */
public class WEventListCardCell extends WidgetUnderNavbarCommonCell {

    /**
     * The card view type used to display the cell (card or splitted card).
     */
    public enum CardViewType {
        /**
         * CARD stacks the info block below the thumbnail with no triangle, while SPLIT shows the
         * triangle and aligns the info block to its top, each with its own margin and thumbnail
         * height.
         */
        CARD, SPLIT
    }

    /**
     * Stays null until setCurrentCardViewType or switchCardViewType assigns it, and both init mode
     * methods pass it to switchCardViewType.
     */
    private CardViewType currentCardViewType;

    private ViewGroup viewListInfos;

    private ViewGroup viewDateContainer;
    private ViewGroup viewDateDayMonthContainer;

    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;

    private ViewGroup viewInfosContainer;
    private GBTextView viewTextTitle;
    private GBTextView viewTextDateHours;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateTodayBullet;
    private GBTextView viewTextDateMonth;
    private ViewGroup viewAddressContainer;
    private ImageView viewImageAddressIcon;
    private GBTextView viewTextAddress;
    private ImageView viewImageAllDayIcon;

    private ViewGroup viewContainerThumbnail;

    public WEventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        currentCardViewType = null;

        // With attachToRoot set to true, the inflated views become children of the superclass's
        // mContent, so findViewById on this cell can reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }

    public WEventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentCardViewType = null;

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }

    public WEventListCardCell(Context context) {
        super(context);

        currentCardViewType = null;

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each id must exist in the inflated card layout with a matching view type, otherwise the
        // cast fails here or later calls on the field hit null.
        viewContainerThumbnail = (ViewGroup) findViewById(R.id.frameWEventListCardThumbnailContainer);

        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWEventListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWEventListCardTriangleShape);

        viewInfosContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfoContainer);
        viewListInfos = (ViewGroup) findViewById(R.id.layoutWEventListCardListInfos);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWEventListCardInfosTitle);
        viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfosDateContainer);
        viewDateDayMonthContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfosDayMonthContainer);
        viewTextDateHours = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateHours);
        viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateDay);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListCardDateTodayBullet);
        viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateMonth);
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfosAddressContainer);
        viewImageAddressIcon = (ImageView) findViewById(R.id.ivWEventListCardInfosAddressIcon);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListCardInfosAddress);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListCardDateAllDayIcon);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // The caller must pass a WEventListCardUIParameters, or this cast throws
        // ClassCastException.
        WEventListCardUIParameters eventParams = (WEventListCardUIParameters) params;

        viewTextTitle.setGBSettingsFont(eventParams.mUneTitleFont);
        viewTextDateHours.setGBSettingsFont(eventParams.mUneTextsFont);
        viewTextAddress.setGBSettingsFont(eventParams.mUneSubtitleFont);

        // Tinting the address icon with the subtitle font color through MULTIPLY keeps it the same
        // hue as the address text.
        viewImageAddressIcon.setColorFilter(eventParams.mUneSubtitleFont.getColor(),
                PorterDuff.Mode.MULTIPLY);

        // Set date text color
        viewTextDateDay.setTextColor(eventParams.mUneDateColor);
        viewTextDateMonth.setTextColor(eventParams.mUneDateColor);
        viewTextDateTodayBullet.setTextColor(eventParams.mUneDateColor);

        // Set date text background
        final int bgColor = eventParams.mUneDateBackgroundColor;
        viewDateDayMonthContainer.setBackground(UiUtils.createOvalBackground(bgColor, bgColor));

        // All Day icon
        viewImageAllDayIcon.setColorFilter(eventParams.mUneDateColor, PorterDuff.Mode.MULTIPLY);

        // mShowInfos is not declared here, so it is inherited from the base parameters; it
        // controls only the address row.
        viewAddressContainer.setVisibility(eventParams.mShowInfos ? VISIBLE : GONE);

        // A color of 0 is fully transparent ARGB, so no circle shows: padding is dropped and the
        // container wraps its content. Any other color gets a fixed square of circle_size with
        // circle_padding on every side, so the day and month fit inside the oval.
        if (eventParams.mUneDateBackgroundColor == 0) {
            viewDateDayMonthContainer.setPadding(0, 0, 0, 0);
            final ViewGroup.LayoutParams lParams = viewDateDayMonthContainer.getLayoutParams();
            lParams.height = LayoutParams.WRAP_CONTENT;
            lParams.width = LayoutParams.WRAP_CONTENT;
            viewDateDayMonthContainer.setLayoutParams(lParams);
        } else {
            final int spaceSide = getResources()
                    .getDimensionPixelSize(R.dimen.widget_event_list_card_circle_padding);
            final int ovalSize = getResources()
                    .getDimensionPixelSize(R.dimen.widget_event_list_card_circle_size);
            viewDateDayMonthContainer.setPadding(spaceSide, spaceSide, spaceSide, spaceSide);
            final ViewGroup.LayoutParams lParams = viewDateDayMonthContainer.getLayoutParams();
            lParams.height = ovalSize;
            lParams.width = ovalSize;
            viewDateDayMonthContainer.setLayoutParams(lParams);
        }

        // The same color fills mContent and the triangle, so the triangle blends into the card
        // body in SPLIT mode.
        final int cardColor = getSplitCardColor(params);
        mContent.setBackgroundColor(cardColor);

        viewTriangleShape.setColor(cardColor);
    }

    @Override
    public void initUnderNavbarMode() {
        // Always use the screen height (minus status bar) as minimum height to fill the whole view
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(), false, false, mSectionId));

        // The stored type is reapplied with isUnderNavbar true, so the thumbnail height comes from
        // the under-navbar variant of the WidgetUtils helpers.
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
        // Always use the screen height (minus status bar) as minimum height to fill the whole view
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(), false, true, mSectionId));

        // Differs from initUnderNavbarMode only in the third flag passed to
        // getScreenDimensionsMinusStatusBarHeight and in passing false as isUnderNavbar.
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * Branches are checked in priority order: the all-day icon, then the today bullet, then the
     * day and month pair (which needs both strings to pass Utils.isStringNonNull). When none
     * apply, the whole date container is hidden. Text is written only to the views the chosen
     * branch shows.
     */
    public void setDateText(final String dayText, final String monthText,
            final String todayText, final boolean isAllDay) {

        if (isAllDay) {
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(VISIBLE);

        } else if (Utils.isStringNonNull(todayText)) {
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(GONE);

        } else if (Utils.isStringNonNull(dayText) && Utils.isStringNonNull(monthText)) {
            viewTextDateDay.setVisibility(VISIBLE);
            viewTextDateMonth.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewDateContainer.setVisibility(VISIBLE);
            viewImageAllDayIcon.setVisibility(GONE);

            viewTextDateDay.setText(dayText);
            viewTextDateMonth.setText(monthText);

        } else {
            // Only the container is hidden, so child visibilities from an earlier call stay as
            // they were until a later call shows the container again.
            viewDateContainer.setVisibility(GONE);
        }
    }

    /**
     * The layout rule, the top margin and the thumbnail container height all change together, so
     * the info block and the image area stay consistent. addRule only adds a rule to the existing
     * layout params. The chosen type is stored at the end so the next mode call reapplies it.
     */
    private void switchCardViewType(final CardViewType cardViewType, final boolean isUnderNavbar) {
        RelativeLayout.LayoutParams lParams;

        switch (cardViewType) {
            case CARD:
                getViewTriangleShape().setVisibility(GONE);

                lParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                lParams.addRule(RelativeLayout.BELOW, R.id.frameWEventListCardThumbnailContainer);
                lParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                viewInfosContainer.setLayoutParams(lParams);

                // set container thumbnail height
                final ViewGroup.LayoutParams layParam1 = viewContainerThumbnail.getLayoutParams();
                // The thumbnail height depends on both the section and whether the cell sits under
                // the navbar, so it is recomputed on every mode switch rather than taken from the
                // layout.
                layParam1.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(layParam1);
                break;

            case SPLIT:
                getViewTriangleShape().setVisibility(VISIBLE);

                lParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                lParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWEventListCardTriangleShape);
                lParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                viewInfosContainer.setLayoutParams(lParams);

                // set split container height
                final ViewGroup.LayoutParams layParam2 = viewContainerThumbnail.getLayoutParams();
                // SPLIT uses its own height helper, and the triangle stays visible and aligned
                // with the info block placed above.
                layParam2.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(layParam2);
                break;
        }

        currentCardViewType = cardViewType;
    }

    /**
     * Holds the card-specific settings read from a section's JSON; generateWidgetParameters fills
     * them and initUI reads them after casting.
     */
    public static class WEventListCardUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;

        public int mUneDateColor;
        public int mUneDateBackgroundColor;


        @Override
        public WEventListCardUIParameters generateWidgetParameters(String newSectionId, String newSectionJson) {
            // The base parameters are filled first, and mShowInfos is assigned afterwards, so this
            // value replaces any value the base class stores.
            super.generateWidgetParameters(newSectionId, newSectionJson);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(newSectionJson);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(newSectionJson);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(newSectionJson);


            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(newSectionJson);

            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(newSectionJson);

            // not yet implemented
            WidgetsSettings.getGbsettingsWidgetsOverlayColor(newSectionJson);

            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(newSectionJson);

            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(newSectionJson);

            // The covariant return type lets callers use the result as a
            // WEventListCardUIParameters without casting.
            return this;
        }
    }

    /**
     * These getters return the views bound in findViews so callers can fill in event data; they
     * return null until findViews has run.
     */
    public ViewGroup getViewListInfos() {
        return viewListInfos;
    }

    public ViewGroup getViewDateContainer() {
        return viewDateContainer;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextDateHours() {
        return viewTextDateHours;
    }

    public GBTextView getViewTextDateDay() {
        return viewTextDateDay;
    }

    public GBTextView getViewTextDateMonth() {
        return viewTextDateMonth;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public ImageView getViewImageAddressIcon() {
        return viewImageAddressIcon;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    /**
     * Only stores the value; the layout changes when initUnderNavbarMode or initStandardMode next
     * runs.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }
}
