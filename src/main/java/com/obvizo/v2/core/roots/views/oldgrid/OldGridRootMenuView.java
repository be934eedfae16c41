/*
 * Implements the old-grid root menu on top of AbsRootMenuView's hooks. initUI builds the
 * parameters, inflates the layout, binds the header, pager, dots, footer, background and close
 * views, and creates the pager adapter. onAddingIndicators then spreads indicators over the pager,
 * header and footer, so it relies on initUI having run first. onShowMenu applies the background
 * effect and fades the menu in; onHiddingMenu fades it out. The close cross sends a hide action
 * instead of hiding the view directly. Settings are read for the old-grid mode throughout.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

public class OldGridRootMenuView extends AbsRootMenuView implements View.OnClickListener{

    /**
     * Built in initUI for the ROOT location; onAddingIndicators reads its header and footer flags.
     */
    private OldGridBaseElementUIParams mUIParams;

    private CustomViewPager mCustomViewPager;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private LinearLayout mFooterContainer;
    private FrameLayout mHeaderContainer;
    private ViewGroup mBackgroundView;
    private ImageView mImageCrossClose;
    private GBImageView mViewBgImage;

    private OldGridPagerAdapter mPagerAdapter;

    /**
     * Static and shared by every instance; both the fade-in and the fade-out last 300 ms.
     */
    private static long SLIDING_ANIMATION_DURATION = 300;

    public OldGridRootMenuView(Context context) {
        super(context);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until initUI has created the adapter; after that, it tells the adapter its data
     * changed.
     */
    @Override
    protected void onRefreshUIElements() {
        if (mPagerAdapter != null)
            mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initUI() {

        // The parameters are built before inflation. getGBBrowsingModeType always returns
        // BROWSING_MODE_OLDGRID in this class.
        mUIParams = new OldGridBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_oldgrid_menu, this, true);

        mCustomViewPager = findViewById(R.id.root_menu_viewpager);
        mViewPagerIndicatorDots = findViewById(R.id.pager_indicator_dots);
        mFooterContainer = findViewById(R.id.root_menu_footer_container);
        mHeaderContainer = findViewById(R.id.root_menu_header_container);
        mBackgroundView = findViewById(R.id.root_menu_background);
        mImageCrossClose = findViewById(R.id.iv_root_menu_cross);
        mViewBgImage = findViewById(R.id.view_bg_image);


        // Must follow the findViewById calls, because it resizes mCustomViewPager through its
        // existing layout params.
        setupViewPagerHeight();

        mImageCrossClose.setOnClickListener(this);
        // SRC_IN keeps the cross icon's shape and alpha but replaces its colour with the
        // configured close-icon colour.
        mImageCrossClose.setColorFilter(BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(getGBBrowsingModeType()), PorterDuff.Mode.SRC_IN);

        // The adapter receives the configured icon count for the old-grid mode, the same value
        // that the size checks below and setupViewPagerHeight test.
        mPagerAdapter = new OldGridPagerAdapter(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
        mCustomViewPager.setAdapter(mPagerAdapter);

        // Same test as in OldGridMenuELogoView: for example, a count of 6 on a screen shorter than
        // the threshold replaces the header's top margin with the small-config value. The cast
        // requires the header's parent in the layout to be a RelativeLayout.
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4 && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_top_margin_small_config);
            mHeaderContainer.setLayoutParams(layoutParams);
        }

        // The dots are bound to the pager with the empty-ring/full-dot design and with on and off
        // colours from the old-grid settings, and are then sized from a dimension resource.
        mViewPagerIndicatorDots.setViewPager(
                mCustomViewPager,
                PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT,
                BrowsingSettings.getGBSettingsRootBrowsingPagerOn(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID),
                BrowsingSettings.getGBSettingsRootBrowsingPagerOff(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID)
        );

        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
    }

    @Override
    public void onShowMenu() {

        // Background settings are read again on every show, so a changed colour, image, gradient
        // or effect applies the next time the menu opens.
        BrowsingSettings.BrowsingBgEffectType bgEffectType = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, mViewBgImage, BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()), BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()), bgEffectType);

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);
        // The fade-in decelerates and the fade-out accelerates. In both methods the animation is
        // attached before the visibility changes.
        this.setAnimation(anim);
        this.setVisibility(View.VISIBLE);

    }

    @Override
    public void onHiddingMenu() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);
        this.setAnimation(anim);
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> pagerIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> extraIndicators) {

        // Pager indicators always go to the adapter. Header and footer indicators are added only
        // when the parameters enable that section; otherwise the container is hidden and its list
        // is ignored.
        mPagerAdapter.refreshIndicators(pagerIndicators);

        if (mUIParams.mHeaderEnabled) {
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                // Appends to whatever the container already holds; nothing in this method removes
                // earlier views. Each indicator supplies its own static view for this context.
                mHeaderContainer.addView(indicator.getStaticView(getContext()));
            }
            mHeaderContainer.setVisibility(VISIBLE);
        }else{
            mHeaderContainer.setVisibility(GONE);
        }

        if (mUIParams.mFooterEnabled) {
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                mFooterContainer.addView(indicator.getStaticView(getContext()));
            }
            mFooterContainer.setVisibility(VISIBLE);
        }else{
            mFooterContainer.setVisibility(GONE);
        }

        refreshUIElements();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    public void onClick(View view) {
        // Only the close cross reacts. It sends a hide action through BrowsingMenuControllerHelper
        // instead of changing this view's visibility here.
        if (view == mImageCrossClose) {
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
        }
    }

    /**
     * With exactly 4 icons the pager gets the smaller fixed height; any other count keeps the
     * height from the layout. The existing params object is changed and then set again so the new
     * height is applied.
     */
    private void setupViewPagerHeight() {

        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) == 4) {
            ViewGroup.LayoutParams params = mCustomViewPager.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_pager_small_height);
            mCustomViewPager.setLayoutParams(params);
        }
    }

}
