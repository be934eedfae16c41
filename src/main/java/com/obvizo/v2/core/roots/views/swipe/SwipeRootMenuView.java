/*
 * Builds the swipe-mode root menu: a side panel whose background, header and footer colours, body
 * height and width all come from UI parameters generated for swipe mode at the root location.
 * initUI must run before indicators are added, because onAddingIndicators reads mUIParams and the
 * header and footer containers it creates. Incoming indicators are split by the floating flags:
 * floating header and footer indicators join the body indicators in one vertical recycler list,
 * while non-floating ones are added as static views to their fixed containers. Showing, hiding and
 * adding indicators all end in a refresh, and onRefreshUIElements notifies the recycler adapter
 * that its data changed.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRootMenuView extends AbsRootMenuView
{
    // UI
    private ViewGroup mViewBackground;
    private ImageView mViewBackgroundImage;
    private SwipeBaseElementUIParams mUIParams;
    private GBRecyclerView mRecycleViewBody;

    private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;
    private LinearLayout mViewHeaderContainer;
    private LinearLayout mViewFooterContainer;

    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////
    public SwipeRootMenuView(Context context)
    {
        super(context);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    ///////////////////////////////////////////////////////////////////////
    // INIT UI
    ///////////////////////////////////////////////////////////////////////
    @Override
    protected void initUI()
    {
        // generateParameters returns the filled parameter object, so it is built and stored in one
        // step; every later styling decision in this method and in onAddingIndicators reads it.
        mUIParams = new SwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // The layout is inflated with attachToRoot true, so its children become children of this
        // view, which the findViewById lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_swipe_menu, SwipeRootMenuView.this, true);
        mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
        mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
        ViewGroup viewContentContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
        mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
        ViewGroup viewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);


        // getRecyclerViewAdapter creates the adapter on first call and returns that same instance
        // afterwards, so the list and later refreshes share one adapter.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());


        // An enabled gradient takes priority over the plain background colour; a null or disabled
        // gradient falls back to mBackgroundcolor.
        if (mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled())
        {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        }
        else
        {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // The background image is loaded only when an image is configured and its URL is a
        // non-null string; the bitmap comes from DataManager's settings storage, looked up by that
        // URL.
        if (mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl()))
        {
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }

        // With TOP alignment the list fills the body's height; any other gravity makes it wrap its
        // rows, so it is only as tall as its content.
        if (mUIParams.mBodyVerticalAlignGravity == Gravity.TOP)
        {
            ViewGroup.LayoutParams params = mRecycleViewBody.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecycleViewBody.setLayoutParams(params);

        }
        else
        {
            ViewGroup.LayoutParams params = mRecycleViewBody.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecycleViewBody.setLayoutParams(params);

        }

        // These are the starting visibilities; onAddingIndicators sets them again depending on the
        // floating flags and, for the footer, on whether it has any indicators.
        mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled ? View.VISIBLE : View.GONE);
        mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled ? View.VISIBLE : View.GONE);

        // The view must already have layout params here, since they are read and changed rather
        // than created.
        ViewGroup.LayoutParams viewSwipeMenuLayoutParameters = getLayoutParams();
        // Width is the screen width times the configured fraction for this mode; for example, a
        // 1080 px screen and a fraction of 0.8 give 864 px after rounding.
        viewSwipeMenuLayoutParameters.width = (int) Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));

        setLayoutParams(viewSwipeMenuLayoutParameters);
    }

    /**
     * Lazily builds a single adapter with a vertical layout manager on first use; every later call
     * returns the same instance.
     */
    protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter()
    {
        if (mGBRecyclerAdapter == null)
        {
            Context context = getContext();
            GBBaseAdapterConfigs.Builder mConfigsBuilder= new GBBaseAdapterConfigs.Builder();
            mConfigsBuilder.setLayoutManagerOrientation(LinearLayout.VERTICAL);
            mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter(context,mConfigsBuilder.build(), "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * Showing and hiding do no more than refresh the list, so rows pick up any state that changed
     * while the menu was closed.
     */
    @Override
    public void onShowMenu()
    {
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu()
    {
        refreshUIElements();
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> llistHeaderIndicators, List<GBBaseBrowsingElementIndicator> llistBodyIndicators, List<GBBaseBrowsingElementIndicator> llistFooterIndicators, List<GBBaseBrowsingElementIndicator> llistOtherIndicators)
    {
        // The recycler list is built in display order: floating header first, then body rows, then
        // floating footer; the "other" indicators are not shown by this menu.
        List<GBBaseBrowsingElementIndicator> llistRecycleViewIndicators = new ArrayList<>();

        // Floating header goes into the list, otherwise into the header container. Disabled header is hidden.
        if (mUIParams.mHeaderEnabled)
        {
            if (mUIParams.mHeaderFloating)
            {
                llistRecycleViewIndicators.addAll(llistHeaderIndicators);
                mViewHeaderContainer.setVisibility(View.GONE);
            }
            else
            {
                mViewHeaderContainer.setVisibility(View.VISIBLE);
                for (GBBaseBrowsingElementIndicator headerIndicator : llistHeaderIndicators)
                    mViewHeaderContainer.addView(headerIndicator.getStaticView(getContext()));
            }
        }
        else
        {
            mViewHeaderContainer.setVisibility(View.GONE);
        }


        /// MODULES AND STATICS ROWS: IN RECYCLERVIEW
        llistRecycleViewIndicators.addAll(llistBodyIndicators);

        // Floating footer goes into the list, otherwise into the footer container. Disabled or empty footer is hidden.
        if (mUIParams.mFooterEnabled)
        {
            if (mUIParams.mFooterFloating)
            {
                llistRecycleViewIndicators.addAll(llistFooterIndicators);
                mViewFooterContainer.setVisibility(View.GONE);
            }
            else
            {
                mViewFooterContainer.setVisibility(View.VISIBLE);
                for (GBBaseBrowsingElementIndicator footerIndicator : llistFooterIndicators)
                    mViewFooterContainer.addView(footerIndicator.getStaticView(getContext()));
            }
            // Hide the footer when it has nothing to show
            if(llistFooterIndicators.isEmpty())
            {
               mViewFooterContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            mViewFooterContainer.setVisibility(View.GONE);
        }

        // The assembled list is handed to the adapter in one call, and the refresh that follows
        // notifies it of the change.
        getRecyclerViewAdapter().addListData(llistRecycleViewIndicators,true);
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements()
    {
        // getRecyclerViewAdapter creates the adapter if it is missing, so this refresh also has an
        // adapter to notify when it runs before initUI.
        if (getRecyclerViewAdapter() != null)
        {
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType()
    {
        // Fixes the mode to swipe; initUI uses this value both to generate the UI parameters and
        // to look up the width percentage.
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }
}
