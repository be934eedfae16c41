/*
 * Builds a fixed-height navigation bar for one section. It takes its fonts, colors, title text or
 * title image, a baseline line and an optional action button from NavbarSettings and Settings.
 * inflateViews binds the layout's child views to fields, and initNavbarUI must run after it
 * because it fills those views for a given section id and subsection position. The scroll,
 * centering and left-button hooks are empty, so the bar keeps the height set in initNavbarUI. The
 * effect setting read during setup is kept in mNavbarEffect, which isNavbarTranslucent consults
 * later.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public class NavbarHuge extends CommonNavbar{

    private static final String TAG = NavbarHuge.class.getSimpleName();

    public NavbarHuge(Context context) { super(context); }
    public NavbarHuge(Context context, AttributeSet attrs) { super(context, attrs); }
    public NavbarHuge(Context context, AttributeSet attrs, int catPos) { super(context, attrs, catPos); }

    @Override
    protected int getLayoutID() { return R.layout.navbar_huge; }

    @Override
    protected int getTemplate() { return 3; }

    @Override
    protected void inflateViews() {
        // A missing id leaves the field null and fails at its first use; a view of another type
        // fails the cast right away.
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);

        // The baseline and action button go into this class's own private fields, while the views
        // above go into inherited fields.
        mBaseline = (GBTextView)findViewById(R.id.template_navbar_baseline);
        mActionButton = (GBButton)findViewById(R.id.template_navbar_action_button);
    }

    private GBTextView mBaseline;
    private GBButton mActionButton;
    
    @Override
    protected void initNavbarUI(String sectionId, int subSectionPos) {
        this.mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        // Stored rather than just read, because isNavbarTranslucent compares it against the effect
        // value 2.
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        // A gradient is applied only when enabled; otherwise the font settings alone style the
        // title.
        if(gradient.isEnabled()){ mTitle.setGBSettingsGradient(gradient); }

        String navbarTitleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // The text title wins over the image. The image is used only when show-title is off and
        // the image URL is non-null and non-empty; with neither, both views keep their
        // layout-defined visibility.
        if(NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)){
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);

            String title;
            CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            // Example: with the template neither CIRCLEBAND nor DROPDOWN, subsections enabled, a
            // count of 3 and subSectionPos 1, the title is subsection 1's title. With a count of 1
            // or a position of -1, the section's navbar title is used instead.
            if (template != CategoryTemplate.CIRCLEBAND && template != CategoryTemplate.DROPDOWN &&
                    Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subSectionPos != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionPos);
            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }

            // An invalid title leaves whatever text the view already holds.
            if(Utils.isStringValid(title)){ mTitle.setText(title); }
        }else if(navbarTitleImageUrl != null && !"".equals(navbarTitleImageUrl)){
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(navbarTitleImageUrl));
        }
        
        String baseline =  NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        
        // When the baseline text is not valid the row is set to GONE, so it takes no space.
        if(Utils.isStringValid(baseline)){
        	mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
        	mBaseline.setText(baseline);
        	mBaseline.setVisibility(View.VISIBLE);
        }else{
        	mBaseline.setVisibility(View.GONE);
        }
        
        String actionButtonTitle =  NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if(Utils.isStringValid(actionButtonTitle))
        {
        	mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));    	        	
        	mActionButton.setText(actionButtonTitle);

        	mActionButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// The URL is read on each click, so it reflects the settings at click
						// time. It is first offered to the link manager with a section context;
						// only when that returns false is it opened in the internal browser. That
						// call needs getContext() to be an Activity, or the cast throws.
						String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
						if(!GBLinksManager.instance().processInternalLink(url,GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId)))
						{
							IntentUtils.startInternalBrowser((Activity)getContext(), url,mSectionId);
						}	
						
					}
				});
        	// The button's text color is taken from the color of its title font, and its
        	// background from the action-button background setting.
        	mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),null,
        			NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
        	
        	mActionButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	mActionButton.setVisibility(View.GONE);
        }

        // The height is fixed at navbarHeight here; this template never resizes on scroll.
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

        // Runs after mSectionId is assigned, because the border height and color are looked up by
        // it.
        initBottomBorder();
        
        // Both title views share the logo click handler, so tapping the text or the image does the
        // same thing.
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }
    
    private void initBottomBorder(){
    	mBottomBorder = (View) findViewById(R.id.bottom_border);
    	// The cast requires bottom_border to sit directly inside a RelativeLayout.
    	RelativeLayout.LayoutParams bottomBorderParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
    	bottomBorderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);    	
    	mBottomBorder.setLayoutParams(bottomBorderParams);
    	mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    /**
     * Empty, so this template does no runtime recentering, left-button offset or scroll response.
     */
    @Override
    protected void centerTitle() {
    }

    @Override
    public void notifyLeftButtonShown() {
    }


    @Override
    public void notifyScrollChanged(int y, int oldl, int oldt) {}

    @Override
    public void refreshNavbarState(int currentScroll) {

    }

    public int mNavbarEffect = 0;
    private RelativeLayout container;

    public View getContainer()
    {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent()
    {
        // Translucent if the base class says so or the section's effect value is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // Colors the inner containerNavBar layout, not this view itself.
        container.setBackgroundColor(color);
    }

}
