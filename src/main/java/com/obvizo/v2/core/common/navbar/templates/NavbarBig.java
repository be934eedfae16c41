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
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar
{		
	private static final String TAG = NavbarBig.class.getSimpleName();
	private RelativeLayout container;
	private GBTextView mBaseline;
	private GBButton mActionButton;
	public int mNavbarEffect = 0;

	public NavbarBig(Context context)
	{
		super(context);
	}

	public NavbarBig(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public NavbarBig(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs,defStyle);
	}

	@Override
	protected void inflateViews()
	{		
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		mBaseline = (GBTextView) findViewById(R.id.template_navbar_baseline);
		mActionButton = (GBButton)findViewById(R.id.template_navbar_action_button);
	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionIndex)
	{		
		mSectionId = sectionId;
		/* init navbar background */
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

		/* init navbar title */
		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		mTitle.setIncludeFontPadding(false);

		GBSettingsGradient theGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		if(theGradient.isEnabled())
			mTitle.setGBSettingsGradient(theGradient);
		
		/* init navbar title image */
		String titleImage = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId))
		{
			titleImageMode = false;
			mTitle.setVisibility(VISIBLE);
			mTitleImage.setVisibility(GONE);

			String title = null;

			SettingsConstants.CategoryTemplate sectionTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
			if (sectionTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND
					&& sectionTemplate != SettingsConstants.CategoryTemplate.DROPDOWN
					&& Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
					&& Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1
					&& subsectionIndex != -1)
			{
				// on mTemplate dropdown et bande circulaire, la navbar du titleSection du dataManager est déjà le titre du subsection
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
			}
			else  // categories de sections n'ayant pas de sous-sections : on prend le nom de la section
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);

			if (Utils.isStringValid(title))
				mTitle.setText(title);
		}
		else
		{			
			if(titleImage != null && !"".equals(titleImage))
			{
				titleImageMode = true;
				mTitle.setVisibility(GONE);
				mTitleImage.setVisibility(VISIBLE);
				mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImage));
			}
		}
		
		//Baseline
		String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
		if (Utils.isStringValid(baseline)) {
			mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
			mBaseline.setText(baseline);
			mBaseline.setVisibility(VISIBLE);
		} else {
			mBaseline.setVisibility(GONE);
		}
		
		//Action BUtton
		String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
		if (Utils.isStringValid(actionButtonTitle)) {
			mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
			mActionButton.setText(actionButtonTitle);
			mActionButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String urlActionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
					GBLinkContextBundle sectionBundle = GBLinkContextBundle.createSectionContext(getContext(), urlActionButton, mSectionId);
					boolean urlProcessed = GBLinksManager.instance().processInternalLink(urlActionButton, sectionBundle);
					if (!urlProcessed) {
						IntentUtils.startInternalBrowser((Activity)getContext(), urlActionButton, mSectionId);
					}
				}
			});

			mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
			mActionButton.setVisibility(VISIBLE);
		} else {
			mActionButton.setVisibility(GONE);
		}

		/* init navbar template */
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
		String backgroundImage = null;
		GBLog.i(TAG, "isImage");
		backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
		String back = backgroundImage;
		GBLog.i(TAG, "backgroundImage "+back);
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

		initBottomBorder();


		/* Logo click listener */
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}

	private void initBottomBorder() {
		mBottomBorder = findViewById(R.id.bottom_border);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(params);

		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_big;
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

	public View getContainer()
	{
		return container;
	}

	@Override
	public boolean isNavbarTranslucent() {
		return super.isNavbarTranslucent() || mNavbarEffect == 2;
	}

	@Override
	public void setBackgroundOverlayColor(int color)
	{
		container.setBackgroundColor(color);
	}

	@Override
	protected void centerTitle() {
	}

	@Override
	public void notifyLeftButtonShown() {
	}

	@Override
	public void notifyScrollChanged(int x, int y, int oldY)
	{
	}

	@Override
	public void refreshNavbarState(int type)
	{
	}
}
