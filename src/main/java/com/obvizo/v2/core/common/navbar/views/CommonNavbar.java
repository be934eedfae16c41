/*
 * Abstract base layout for the navbar templates, holding the title text or image, background,
 * bottom border, circle-band arrow and left and right button containers. The constructor inflates
 * the subclass's layout and lets the subclass bind its views; initUI, called afterwards by
 * NavbarUtils.generateNavbar, then sets the height, applies the section's settings through the
 * subclass, optionally installs the navigation toolbar and tints the status bar. The title text is
 * picked from Settings according to the current subsection. Visibility is kept both in a field and
 * in LiveData for observers.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Top level View, containing elements of the navbar
 * Navbar is different depending on the template selected
 */

public abstract class CommonNavbar extends RelativeLayout
{
    private static final String TAG = CommonNavbar.class.getSimpleName();
    /**
     * Read by setTitle, displayNavigationToolbar and setStatusBarColor but not assigned here, so a
     * subclass has to set it in initNavbarUI before those use it.
     */
    protected String mSectionId;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected ImageView mBackground;
    /**
     * Zero until initUI runs.
     */
    protected int navbarHeight;
    protected int backgroundColor;
    protected GBSettingsGradient gradientTitle;
    protected GBSettingsGradient gradientBackground;
    /**
     * Only read here: it chooses whether refreshNavbarTitle and setLogoClickListener act on the
     * title image or the text; it stays false, meaning text, unless a subclass sets it.
     */
    protected boolean titleImageMode = false;
    protected ImageView mCircleBandArrow;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected NavigationToolbar mNavigationToolbar;
    protected View mBottomBorder;
    protected boolean navBarIsVisible = true;

    /**
     * Mirrors navBarIsVisible so observers can react to show and hide changes.
     */
    protected MutableLiveData<Boolean> mIsNavbarDisplayedLiveData;

    public CommonNavbar(Context context)
    {
        super(context);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // This runs from the superclass constructor, before the subclass's field initializers and
        // constructor body, so getLayoutID and inflateViews must not rely on subclass instance
        // fields.
        LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        inflateViews();

        //LiveData holding whether the navbar is displayed
        mIsNavbarDisplayedLiveData = new MutableLiveData<>();
        // postValue sets the value later on the main thread, so right after construction getValue
        // can still return null.
        mIsNavbarDisplayedLiveData.postValue(true);
    }

    public void initUI(String sectionId, int subsectionIndex, boolean addToNavigationController)
    {
        // Collapsed navbars always take the small height whatever getTemplate returns; other
        // templates are sized by template number.
        navbarHeight = isCollapsed() ? NavbarUtils.getCollapsedNavbarHeight(getTemplate()) : NavbarUtils.getNavbarHeight(getTemplate());

        // Runs before the toolbar and status bar steps because both read mSectionId, which the
        // subclass sets here.
        initNavbarUI(sectionId, subsectionIndex);

        // The navigation toolbar clears the right container first, so any right buttons added in
        // initNavbarUI are dropped.
        if(addToNavigationController)
            displayNavigationToolbar();

        setStatusBarColor();
    }

    public abstract void refreshNavbarState(int position);

    public abstract void notifyScrollChanged(int scrollX, int scrollY, int oldScrollY);

    public abstract void notifyLeftButtonShown();

    public abstract void setBackgroundOverlayColor(int color);

    //Initialisation of all views
    protected abstract void inflateViews();

    //Initialisation of navbar according to section
    protected abstract void initNavbarUI(String sectionId, int subsectionIndex);

    protected abstract int getLayoutID();

    //Centers the title in the navbar
    protected abstract void centerTitle();

    protected abstract int getTemplate();

    public void setIsVisible(boolean isVisible)
    {
        this.navBarIsVisible = isVisible;
        // postValue works from any thread, but several quick calls may reach observers as only the
        // last value.
        mIsNavbarDisplayedLiveData.postValue(isVisible);
    }

    public boolean getIsVisible() {
        return navBarIsVisible;
    }

    public MutableLiveData<Boolean> getIsNavbarDisplayedLiveData() {
        return mIsNavbarDisplayedLiveData;
    }

    /**
     * Returning true consumes every touch so it doesn't pass through to views lying under the
     * navbar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consume the touch events in the navbar
        return true;
    }

    /**
     * Acts only when the clicked view is the title text or title image; it opens the first
     * section.
     */
    protected View.OnClickListener onLogoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Click on navbar's title => go to the first link (the first section)
            if (view == mTitle || view == mTitleImage)
            {
                // Tells the navigation controller whether the hosting context is a root browsing
                // activity.
                boolean isRootBrowsing = (getContext() instanceof AbsRootBrowsingActivity);
                GBLinkNavigationController.openLinkFirstSection(CommonNavbar.this.getContext(), isRootBrowsing);
            }
        }
    };

    public void addRightButton(CommonNavbarButton imageButton, OnClickListener onClickListener)
    {
        mButtonsRightContainer.addView(imageButton);

        imageButton.setOnClickListener(onClickListener);
    }

    public void removeRightButtons()
    {
        mButtonsRightContainer.removeAllViews();
    }

    public void addLeftButton(CommonNavbarButton imageButton, OnClickListener onClickListener)
    {
        mButtonsLeftContainer.addView(imageButton);

        imageButton.setOnClickListener(onClickListener);
    }

    public void addLeftView(View view)
    {
        mButtonsLeftContainer.addView(view);
    }

    public void removeLeftButtons()
    {
        mButtonsLeftContainer.removeAllViews();
    }

    /**
     * The toolbar is appended after any existing right buttons; the two flags independently show
     * or hide the text and image title.
     */
    public void addToolbar(AbstractToolbar toolReal, boolean showText, boolean showImage)
    {
        mTitle.setVisibility(showText ? VISIBLE : GONE);
        mTitleImage.setVisibility(showImage ? VISIBLE : GONE);
        mButtonsRightContainer.addView(toolReal);
    }

    public TextView getTitle()
    {
        return mTitle;
    }

    public ImageView getTitleImage()
    {
        return mTitleImage;
    }

    /**
     * Shows a subsection title only when the section is not circle band, subsections are enabled,
     * the index is not -1 and there is more than one subsection; otherwise the section's navbar
     * title is used. With LOGO_CATEGORIES, index 0 shows the section title and index 2 shows
     * subsection 2's title.
     */
    public void refreshNavbarTitle(String sectionId, int subsectionIndex)
    {
        GBLog.i(TAG, "refreshNavbarTitle");
        if (!titleImageMode)
        {
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != SettingsConstants.CategoryTemplate.CIRCLEBAND //no titled if circleband, excepted nothing will be displayed if set
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && subsectionIndex != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)
            {
                //titled set
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId))
                {
                    case LOGO_CATEGORIES:
                        // 1st section => same title, other sections => category title
                        if (subsectionIndex == 0)
                            mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                        else
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;

                    case CATEGORIES_ONLY:
                        // All sections => category title
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                    default:
                        // All sections => same title
                        mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                        break;
                }
            }
            else //Category title is not set, keep the 1st titled
                mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
        }
        else
        {
            // Image mode uses the same test but switches between image and text; INVISIBLE keeps
            // the hidden view's space. When the test fails, or in the default case, visibilities
            // are left as they were.
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != SettingsConstants.CategoryTemplate.CIRCLEBAND //no titled if circleband, excepted nothing will be displayed if set
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && subsectionIndex != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)
            {
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId))
                {
                    case LOGO_CATEGORIES:
                        // 1st section => same title, other sections => category title
                        if (subsectionIndex == 0)
                        {
                            mTitleImage.setVisibility(VISIBLE);
                            mTitle.setVisibility(View.INVISIBLE);
                            mTitle.setText(null);
                        }
                        else
                        {
                            mTitleImage.setVisibility(View.INVISIBLE);
                            mTitle.setVisibility(VISIBLE);
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        }
                        break;
                    case CATEGORIES_ONLY:
                        // All sections => category title
                        mTitleImage.setVisibility(View.INVISIBLE);
                        mTitle.setVisibility(VISIBLE);
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                    default:
                        // All sections => same title
                        break;
                }
            }
        }
    }

    public ImageView getBackgroundImage()
    {
        return mBackground;
    }

    public int getNavBarHeight()
    {
        return navbarHeight;
    }

    /**
     * Clears the title text, title image, background color and image, and hides the bottom border.
     */
    public void setNavbarTransparent()
    {
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setImageDrawable(null);
        mBottomBorder.setVisibility(INVISIBLE);
    }

    public boolean isNavbarTranslucent()
    {
        // backgroundColor is set by subclasses; while it is still 0 its alpha is 0, so the navbar
        // counts as translucent.
        return Color.alpha(backgroundColor) < 255;
    }

    public void setLogoClickListener(OnClickListener listener)
    {
        // The listener goes only to the view currently used for the title, so call this after
        // titleImageMode is settled.
        if (titleImageMode)
            mTitleImage.setOnClickListener(listener);
        else
            mTitle.setOnClickListener(listener);
    }

    /**
     * Clears both views regardless of mode, skipping either one that is null.
     */
    public void cleanLogoClickListeners()
    {
        if (mTitleImage != null)
            mTitleImage.setOnClickListener(null);

        if (mTitle != null)
            mTitle.setOnClickListener(null);
    }

    public void showCircleBandArrow(boolean show)
    {
        if (show)
        {
            // The arrow is tinted to the navbar title font color each time it is shown.
            Bitmap bitmapResource = DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow);
            mCircleBandArrow.setImageBitmap(UiUtils.createColoredBitmap(bitmapResource, NavbarSettings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(VISIBLE);
        }
        else
            mCircleBandArrow.setVisibility(GONE);
    }

    public ImageView getCircleBandArrow()
    {
        return mCircleBandArrow;
    }

    private void showTitleText()
    {
        mTitle.setVisibility(VISIBLE);
        mTitleImage.setVisibility(GONE);
    }

    public void setTitle(String title, boolean centerTitle)
    {

        mTitle.setText(title);

        //Place the title to the right of the left buttons before centering it
        if (centerTitle && NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) != SettingsConstants.HorizontalAlign.LEFT)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.template_navbar_buttons_left);
            mTitle.setLayoutParams(layoutParams);
        }

        // Always switches to text mode, hiding the title image.
        showTitleText();
        if (centerTitle)
            centerTitle();
    }

    public LinearLayout getmButtonsRightContainer()
    {
        return mButtonsRightContainer;
    }

    private void displayNavigationToolbar()
    {
        // Removes any right buttons already present, so the toolbar is the only child.
        mButtonsRightContainer.removeAllViews();

        mNavigationToolbar = new NavigationToolbar(getContext());

        mNavigationToolbar.initUI(mSectionId);
        mButtonsRightContainer.addView(mNavigationToolbar);
    }

    private void setStatusBarColor()
    {
        // Needs API 21 or higher and an Activity context; a transparent or white setting leaves
        // the status bar as it was.
        if (Utils.hasLollipop_API21() && getContext() instanceof Activity)
        {
            int statusbarColor = NavbarSettings.getGbsettingsSectionsStatusbarcolor(mSectionId);

            if (statusbarColor != Color.TRANSPARENT && statusbarColor != Color.WHITE)
            {
                // Alpha is dropped, so a color of 0x80FF0000 is applied as opaque 0xFFFF0000.
                int rgb = Color.rgb(Color.red(statusbarColor), Color.green(statusbarColor), Color.blue(statusbarColor));

                ((Activity) getContext()).getWindow().setStatusBarColor(rgb);
            }
        }
    }

    public boolean isCollapsed()
    {
        boolean isCollapsed = false;

        // Collapsed is decided only by the subclass type, not by settings.
        if (this instanceof NavbarCollapsed)
            isCollapsed = true;

        return isCollapsed;
    }

    public NavigationToolbar getNavigationToolbar()
    {
        return mNavigationToolbar;
    }
}
