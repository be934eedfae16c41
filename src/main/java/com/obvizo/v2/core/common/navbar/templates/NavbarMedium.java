/*
 * Builds a collapsible navigation bar that shrinks from navbarHeight down to a fixed collapsed
 * height as the content scrolls. The title's top margin and font size shrink along with it.
 * initNavbarUI, which must follow inflateViews, reads the section settings, chooses between text
 * title and title image, records the two font sizes to interpolate between, and sets the starting
 * title margin. notifyScrollChanged and refreshNavbarState then derive the current height from the
 * scroll offset, resize the view, and reposition and rescale the title. The left-alignment,
 * centering and left-button methods adjust the title's RelativeLayout rules and margins.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public class NavbarMedium extends CommonNavbar {

    private static final String TAG = NavbarMedium.class.getSimpleName();

    /**
     * Read once, when the class loads, from the application resources, so all instances share it;
     * it is the lower bound of the height while scrolling.
     */
    private static final int COLLAPSED_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);

    public NavbarMedium(Context context) { super(context); }
    public NavbarMedium(Context context, AttributeSet attrs) { super(context, attrs); }
    public NavbarMedium(Context context, AttributeSet attrs, int catPos) {
        super(context, attrs, catPos);
    }

    @Override
    protected int getLayoutID() { return R.layout.navbar_medium; }

    @Override
    protected int getTemplate() { return 1; }

    /**
     * These are the title font sizes at the fully collapsed and fully expanded heights;
     * notifyScrollChanged interpolates between them.
     */
    private int collapsedTitlefontSize;
    private int mediumTitleFontSize;
    private RelativeLayout container;
    @Override
    protected void inflateViews() {
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
    }

    @Override
    protected void initNavbarUI(String sectionId, int subSectionPos) {
        this.mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if(gradient.isEnabled()){ mTitle.setGBSettingsGradient(gradient); }

        String navbarTitleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        if(NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)){
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE in the huge template, keeps the hidden view's space in the
            // layout. notifyLeftButtonShown still skips it because it checks for VISIBLE.
            mTitleImage.setVisibility(View.INVISIBLE);

            String title;
            CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (template != CategoryTemplate.CIRCLEBAND && template != CategoryTemplate.DROPDOWN &&
                    Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subSectionPos != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionPos);
            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }

            if(Utils.isStringValid(title)){ mTitle.setText(title); }
        }else if(navbarTitleImageUrl != null && !"".equals(navbarTitleImageUrl)){
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(navbarTitleImageUrl));
        }

        // The collapsed size comes from the regular title font and the expanded size from the
        // medium title font. Both must be set before the first scroll notification uses them.
        collapsedTitlefontSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId).getSize();
        mediumTitleFontSize = NavbarSettings.getGbsettingsSectionsNavbarMediumtitlefont(sectionId).getSize();

        // Only LEFT changes the layout rules; any other alignment keeps the layout's default
        // placement.
        if(NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.LEFT){
            alignLogoAndTitleToLeft();
        }

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        GBLog.i(TAG, "isImage");
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage,
                backgroundColor,
                0,
                40,
                640,
                88));

        // Starts the title's top margin at COLLAPSED_HEIGHT; scrolling later sets it to the
        // current height minus COLLAPSED_HEIGHT. This must follow the title-mode choice above,
        // since titleImageMode decides which view receives the margin.
        setTitleMargin(COLLAPSED_HEIGHT);

        initBottomBorder();
        
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }
    
    private void initBottomBorder(){
    	mBottomBorder = (View) findViewById(R.id.bottom_border);
    	RelativeLayout.LayoutParams bottomBorderParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
    	bottomBorderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);    	
    	mBottomBorder.setLayoutParams(bottomBorderParams);
    	mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    private void alignLogoToLeft(){
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        // A rule value of 0 removes the rule, so the logo stops centering horizontally. It is then
        // anchored to the bottom, just right of the left buttons, and FIT_START draws the image
        // from its left edge.
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        logoParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());

        mTitleImage.setLayoutParams(logoParams);
        mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
    }

    private void alignTitleToLeft(){
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        titleParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        // RIGHT_OF keeps the text clear of the left buttons, and the gravity aligns it left within
        // its bounds.
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        mTitle.setLayoutParams(titleParams);
    }

    private void alignLogoAndTitleToLeft(){
        alignLogoToLeft();
        alignTitleToLeft();
    }

    @Override
    protected void centerTitle() {
        // Posted so it runs after the next layout pass, when mTitle.getLeft() holds the real left
        // offset.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                rlParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // A right margin equal to the left offset, combined with full width, leaves equal
                // space on both sides, so centered text lands mid-bar. For example, a left offset
                // of 48 gives a right margin of 48. LEFT_OF is cleared so no right-side anchor
                // narrows the view.
                rlParams.rightMargin = mTitle.getLeft();
                rlParams.addRule(RelativeLayout.LEFT_OF, 0);

                mTitle.setGravity(Gravity.CENTER);
                mTitle.setLayoutParams(rlParams);
            }
        });
    }

    @Override
    public void notifyLeftButtonShown() {
        View textFocusedView = null;

        // Prefers the text title; the image is used only when the text is not VISIBLE, and with
        // neither visible there is nothing to offset.
        if(mTitle.getVisibility() == View.VISIBLE){
            textFocusedView = mTitle;
        }else if (mTitleImage.getVisibility() == View.VISIBLE){
            textFocusedView = mTitleImage;
        }

        if(textFocusedView == null){ return; }

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) textFocusedView.getLayoutParams();
        // Sets the left margin rather than adding to it, so repeated calls leave the same offset.
        titleParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
        textFocusedView.setLayoutParams(titleParams);
    }

    @Override
    public void notifyScrollChanged(int y, int oldl, int oldt) {
        // Height is navbarHeight - y + oldt, clamped to the range COLLAPSED_HEIGHT to
        // navbarHeight. Example: with navbarHeight 200, COLLAPSED_HEIGHT 100, y 50 and oldt 0, the
        // result is 150. A y of 150 gives 50, which is raised to 100, and a negative y gives more
        // than 200, which is capped at 200.
        int maxHeight = navbarHeight;
        int currentNavbarHeight = Math.max(Math.min((maxHeight - y + oldt), maxHeight), COLLAPSED_HEIGHT);

        // Comparing with the applied height skips any relayout when clamping leaves it unchanged,
        // for example while staying at either bound.
        if(currentNavbarHeight != getCurrentNavbarHeight()){ // Optimization
            setNavbarHeight(currentNavbarHeight);
            setTitleMargin(currentNavbarHeight - COLLAPSED_HEIGHT);
            // Font size is linear in the height. With a medium size of 24, a collapsed size of 16
            // and the heights above, 8 / 100 * 50 + 16 = 20 at height 150. The float cast on the
            // numerator keeps 8 / 100 from truncating to 0.
            mTitle.setTextSize((float) (mediumTitleFontSize - collapsedTitlefontSize) / (navbarHeight - COLLAPSED_HEIGHT) * (currentNavbarHeight - COLLAPSED_HEIGHT) + collapsedTitlefontSize);
        }
    }

    @Override
    public void refreshNavbarState(int currentScroll) {
        // Replays a scroll position measured from zero, so the height becomes navbarHeight minus
        // currentScroll, clamped as in notifyScrollChanged.
        notifyScrollChanged(currentScroll, 0, 0);
    }

    private void setNavbarHeight(int height){
        // The cast requires this view's layout params to be FrameLayout.LayoutParams, as they are
        // under a FrameLayout parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    private int getCurrentNavbarHeight(){
        // Returns the last height applied through the layout params, not the measured height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        return params.height;
    }

    private void setTitleMargin(int currentHeight) {
        // Only the active title view receives the margin. The image also gets the
        // navbar_titleimage_topmargin offset on top of the given height.
        if(titleImageMode){
            RelativeLayout.LayoutParams titleViewsParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
            titleViewsParams.topMargin = currentHeight + getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
            mTitleImage.setLayoutParams(titleViewsParams);
        }else{
            RelativeLayout.LayoutParams titleViewsParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            titleViewsParams.topMargin = currentHeight;
            mTitle.setLayoutParams(titleViewsParams);
        }
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // Colors the inner containerNavBar layout, not this view itself.
        container.setBackgroundColor(color);
    }

}
