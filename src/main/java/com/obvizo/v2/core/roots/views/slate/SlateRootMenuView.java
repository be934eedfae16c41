/*
 * Builds the slate-mode root menu: a vertical recycler list of header, item and footer indicators,
 * a separate footer strip, a tinted close icon and a configurable background. initUI inflates the
 * layout and attaches the lazily created adapter. onAddingIndicators assembles the list, and the
 * settings decide whether footer indicators scroll inside it or sit as static views in the footer
 * container. onShowMenu applies background and footer colours, then fades the menu in with
 * staggered row and footer animations, and onHiddingMenu fades it out and hides it. Tapping the
 * cross asks the menu controller to hide the menu.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.BrowsingBgEffectType;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.SlateMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.common.CommonListGapIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * SlateRootMenu uses a Recyclerview list, So many types of views may appear
 * We use a custom adapter and views to display everything
 */
public class SlateRootMenuView extends AbsRootMenuView implements View.OnClickListener
{
    /**
     * Created on the first call to getRecyclerViewAdapter and reused afterwards, so initUI,
     * onAddingIndicators and onRefreshUIElements all work on one adapter.
     */
    private SlateMenuRecyclerAdapter mGBRecyclerAdapter;

    private GBRecyclerView mRecyclerView;
    private LinearLayout mFooterContainer;
    private ViewGroup mBackgroundView;
    private ImageView mImageCrossClose;

    /**
     * Length in milliseconds of both the whole-menu fade-in and fade-out.
     */
    private static long SLIDING_ANIMATION_DURATION = 200;

    public SlateRootMenuView(Context context)
    {
        super(context);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUI()
    {
        // Attaching to this view (last argument true) puts the layout's children under it, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_slate_menu, this, true);

        mRecyclerView = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
        mImageCrossClose = (ImageView) findViewById(R.id.iv_root_menu_cross);

        // This is normally where the adapter is first built, through the lazy getter.
        mRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mImageCrossClose.setOnClickListener(this);
        // MULTIPLY scales each icon pixel by the configured slate close colour, so a white icon
        // takes exactly that colour.
        mImageCrossClose.setColorFilter(BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType.BROWSING_MODE_SLATE), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Lazy getter: the first call builds the configs and adapter, and every later call returns
     * that same instance.
     */
    protected SlateMenuRecyclerAdapter getRecyclerViewAdapter()
    {
        if (mGBRecyclerAdapter == null)
        {
            Context context = getContext();

            // 1 BUILD GBConfigs (vertical layout)
            GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
            builder.setLayoutManagerOrientation(1);
            GBBaseAdapterConfigs configs = builder.build();

            // 2 BUILD ADAPTER
            mGBRecyclerAdapter = new SlateMenuRecyclerAdapter(context, configs, "");
            // Stable ids let the recycler view keep item views matched to their ids across
            // notifyDataSetChanged calls.
            mGBRecyclerAdapter.setHasStableIds(true);
        }

        return mGBRecyclerAdapter;
    }

    @Override
    public void onShowMenu()
    {
        // Every setting here is read for getGBBrowsingModeType, which is always slate in this
        // class.
        BrowsingBgEffectType bgEffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
        // Background colour, image URL, gradient and effect all come from the slate settings and
        // are applied to the background view.
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, null, BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
                bgEffect);

        mFooterContainer.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(getGBBrowsingModeType()));

        // Show Menu with a fade in
        Animation fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setInterpolator(new DecelerateInterpolator());
        fadeInAnim.setDuration(SLIDING_ANIMATION_DURATION);

        // setAnimation only schedules the fade for the next draw, and the view turns visible on
        // the next line, so the fade plays as it appears.
        this.setAnimation(fadeInAnim);
        this.setVisibility(View.VISIBLE);

        // The list rows run the slate_menu_in animation as they are shown.
        mRecyclerView.showRecyclerChildsWithAnim(R.anim.slate_menu_in, false);

        Animation footerAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slate_menu_in);
        // An offset equal to the animation's own duration delays the footer until a run of that
        // length would have finished; for example, a 300 ms animation waits 300 ms, then runs 300
        // ms.
        footerAnim.setStartOffset(footerAnim.getDuration());
        mFooterContainer.startAnimation(footerAnim);
    }

    @Override
    public void onHiddingMenu()
    {
        // Hide Menu with a fade out
        Animation fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        fadeOutAnim.setDuration(SLIDING_ANIMATION_DURATION);

        this.setAnimation(fadeOutAnim);
        // GONE also takes the menu out of layout, so it no longer occupies space.
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> itemsIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators,
            List<GBBaseBrowsingElementIndicator> fixedIndicators)
    {
        // One list in display order: header and gap (if enabled), items, then gap and footer when
        // the footer floats.
        List<GBRecyclerViewIndicator> recyclerViewIndicators = new ArrayList<GBRecyclerViewIndicator>();

        // ADD Header Indicators if needed
        if (BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE))
        {
            // Add Header Indicator + Gap Indicator
            recyclerViewIndicators.addAll(headerIndicators);
            // A gap of the slate gap dimension, in pixels, separates the header from the items.
            recyclerViewIndicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
        }

        // Add Items Indicators
        recyclerViewIndicators.addAll(itemsIndicators);

        // ADD footer indicators if needed
        if (BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE) && !footerIndicators.isEmpty())
        {
            // A floating footer scrolls as list rows, so the fixed container is hidden to avoid
            // showing the footer twice.
            if (BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType.BROWSING_MODE_SLATE))
            {
                // Add Gap Indicator + Footer Indicators
                recyclerViewIndicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
                recyclerViewIndicators.addAll(footerIndicators);
                mFooterContainer.setVisibility(View.GONE);
            }

            // Add footer indicators as static views in the footer container
            else
            {
                // Each indicator supplies its own standalone view, which is appended in list order
                // after anything already in the container.
                mFooterContainer.setVisibility(View.VISIBLE);
                for (GBBaseBrowsingElementIndicator indicator : footerIndicators)
                {
                    mFooterContainer.addView(indicator.getStaticView(getContext()));
                }
            }
        }
        else
        {
            // Reached when the footer is disabled or has no indicators, so an empty footer never
            // shows its container.
            mFooterContainer.setVisibility(View.GONE);
        }

        // FINISH ADD LIST IN ADAPTER
        getRecyclerViewAdapter().addListData(recyclerViewIndicators, true);

        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements()
    {
        // Makes the recycler rebind every row with the adapter's current data.
        if (getRecyclerViewAdapter() != null)
            getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected GBBrowsingModeType getGBBrowsingModeType()
    {
        // Fixes this view to slate mode, which the background and footer colour lookups depend on.
        return GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    public void onClick(View view)
    {
        // Only the cross icon registers this listener. Hiding goes through the controller helper
        // instead of calling onHiddingMenu directly.
        if (view == mImageCrossClose)
        {
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
        }
    }
}
