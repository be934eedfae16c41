/*
 * List cell that shows a horizontally paged slideshow with indicator dots. Each constructor
 * inflates the slideshow layout into the cell_content container and keeps the recycler and dot
 * views. initUI must then run to create the adapter, set pager swiping, size and color the dots,
 * and register this cell as the adapter's click listener. addIndicators fills the adapter, and a
 * tapped slide's position is passed on to the OnSlideshowClickListener.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommonListSlideshowCell extends CommonCell2 implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
	private GBRecyclerView mRecyclerView;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
	
	private OnSlideshowClickListener mOnSlideshowClickListener;
	
	private CommonSlideshowRecyclerAdapter mCommonSlideshowRecyclerAdapter;
	 
    public interface OnSlideshowClickListener
    {
        void onClickItem(int position);
    }
    
    public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters
    {
    	public int pageOnColor;
    	public int pageOffColor;

		/**
		 * The base parameters are filled first. The off-page color is then read and at once
		 * replaced by that color combined with the section's pager opacity through
		 * UiUtils.addOpacity, so the two assignments must stay in this order. The method returns
		 * itself so the result can go straight into initUI.
		 */
		@Override
		public CommonSlideshowCellUIParameters generateParameters(String sectionId)
		{
			super.generateParameters(sectionId);
			
			pageOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
			pageOffColor = Settings.getGbsettingsSectionsPageroffcolor(sectionId);
			pageOffColor = UiUtils.addOpacity(pageOffColor, Settings.getGbsettingsSectionsPageropacity(sectionId));
			
			return this;
		}
    }
	 
	public CommonListSlideshowCell(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		inflateView();
	}

	public CommonListSlideshowCell(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		inflateView();
	}

	public CommonListSlideshowCell(Context context) 
	{
		super(context);
		
		inflateView();
	}
	
	private void inflateView()
	{
		// cell_content is looked up on this view, so it must already be in the hierarchy once the
		// superclass constructor returns; the slideshow layout is attached under it.
		ViewGroup cellContentView = (ViewGroup) findViewById(R.id.cell_content);
		
    	LayoutInflater mInflater = LayoutInflater.from(getContext());
    	mInflater.inflate(R.layout.common_list_slideshow_cell, cellContentView, true);
		
		mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
		mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.cell_pager_indicator);
	}
	
	/**
	 * Must run before addIndicators, which uses the adapter created here.
	 */
	public void initUI(final OnSlideshowClickListener listener, CommonSlideshowCellUIParameters parameters)
	{
		super.initUI(parameters);
		
		mOnSlideshowClickListener = listener;
		
		// Pager-style swiping is combined with the horizontal orientation set in the adapter
		// config below.
		mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
		
        Context context = getContext();
        GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
        builder.setLayoutManagerOrientation(LinearLayout.HORIZONTAL);
        GBBaseAdapterConfigs config = builder.build();
        
		mCommonSlideshowRecyclerAdapter = new CommonSlideshowRecyclerAdapter(context, config, parameters.mSectionId);
		mRecyclerView.setGBAdapter(mCommonSlideshowRecyclerAdapter);
		
		// Dot size is 10 dp converted to pixels for the screen's density; the on and off colors
		// come from the section parameters.
		mRecyclerPagerIndicatorDots.setDotsSize(UiUtils.convertDpToPixel(10, getContext()));
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, parameters.pageOnColor, parameters.pageOffColor);
		
		// Clicks flow from the adapter to onItemClick and then to mOnSlideshowClickListener.
		mCommonSlideshowRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
	}
	
	public void addIndicators(List<GBRecyclerViewIndicator> listIndicators)
	{
		// Passing true clears the slides already shown, so each call replaces the whole slideshow.
		mCommonSlideshowRecyclerAdapter.addGBListIndicators(listIndicators, true);
	}
	
	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) 
	{
		// Only the position is passed on; when no listener is set, the click is ignored.
		if (mOnSlideshowClickListener != null)
			mOnSlideshowClickListener.onClickItem(position);
	}
	
    public static class CommonSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator>
	{
    	public CommonSlideshowRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) 
    	{
    		super(context, configs, sectionId);
    	}
    	
		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() 
		{
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		@Override
		public void addListData(List<GBRecyclerViewIndicator> listIndicators, boolean clearExistingData) 
		{
			addGBListIndicators(listIndicators, clearExistingData);
		}

		/**
		 * A single column, matching the one-row linear layout.
		 */
		@Override
		public int getGBColumnsCount() 
		{
			return 1;
		}
		
	}
}
