/*
 * Builds one tile of a two-column article grid, made of an optional thumbnail, title, subtitle and
 * a call-to-action with its container. The constructors inflate into the inherited mContent
 * container. initUI sets the background and a minimum height that depends on whether the thumbnail
 * is shown, binds the views, and applies visibility, RTL alignment and fonts. setPaddingByPosition
 * gives each tile a uniform inner margin, doubled on the outer edges of the grid from its
 * position, column and item count.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListGridCell extends CommonCell2 {

	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
	private View mCtaContainer;
	
    public ArticleListGridCell(Context context) {
        super(context);
        
        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
    }
    
    public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
    }

    public ArticleListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
    }

    public GBTextView getTitle(){
    	return mTitle;
    }
    
    public GBTextView getSubtitle(){
    	return mSubtitle;
    }
    
    public ImageView getIconView(){
    	return mIcon;
    }

    public GBTextView getCtaView(){
        return mCta;
    }

    public View getCtaContainerView(){
        return mCtaContainer;
    }
    
    public void initUI(ArticleListGridCellUIParams gridParams){
        // Only border and divider values go to the parent. The background colour is applied
        // straight to mContent below.
        super.initUI(gridParams.mBorderColor, gridParams.mDividerType, gridParams.mDividerColor);

        int thumbHeight = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
        mContent.setBackgroundColor(gridParams.mCellBackgroundColor);
        // taller minimum height when the thumbnail is shown
        mContent.setMinimumHeight(gridParams.mShowThumb ? (int) (thumbHeight * 1.7f) : thumbHeight);

    	mTitle = (GBTextView)findViewById(R.id.article_title);
    	mSubtitle = (GBTextView)findViewById(R.id.article_subtitle);
    	RelativeLayout textContainer = (RelativeLayout)findViewById(R.id.text_container);
    	mIcon = (ImageView)findViewById(R.id.article_icon);
        mCtaContainer = findViewById(R.id.article_cta_container);
    	mCta = (GBTextView)findViewById(R.id.article_cta);

        if (gridParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Hiding the icon with GONE removes its space, which matches the shorter minimum height
        // set above.
        mIcon.setVisibility(gridParams.mShowThumb ? View.VISIBLE : View.GONE);

        mTitle.setGBSettingsFont(gridParams.mTitleFont);
    	mSubtitle.setGBSettingsFont(gridParams.mSubtitleFont);
    }
    
    /**
     * Assumes two columns, with column 0 on the left and column 1 on the right. A column value
     * outside 0 and 1 doubles neither side.
     */
    public void setPaddingByPosition(int position, int column, int totalCount){
    	final int margin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
    	
    	int left = margin;
    	int top = margin;
    	int right = margin;
    	int bottom = margin;
    	
    	if (column == 0){ //first column
    		left *= 2;
    	}else if (column == 1){//last column
    		right *= 2;
    	}
    	
    	// Positions 0 and 1 form the first row of a two-column grid, so they get a doubled top.
    	if (position <= 1){ //first row
    		top *= 2;
    	}
    	
    	// An odd total has a lone last item, so only index totalCount - 1 counts as the last row.
    	// An even total makes the last two indexes count. For example, 5 items give threshold 4,
    	// so only position 4 qualifies, and 6 items give threshold 4, so positions 4 and 5
    	// qualify.
    	if (position >= ((totalCount & 1) != 0 ? totalCount - 1 : totalCount - 2)){ //last row
    		bottom *= 2;
    	}
    	
    	// The result is applied as this cell's padding, replacing any padding set before.
    	setPadding(left, top, right, bottom);
    }

    public static class ArticleListGridCellUIParams extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListGridCellUIParams generateParameters(String cellLayout) {
            super.generateParameters(cellLayout);
            return this;
        }
    }
}
