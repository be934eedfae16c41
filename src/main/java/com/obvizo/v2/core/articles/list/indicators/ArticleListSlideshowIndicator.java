/*
 * Holds the articles it is given, at most three from ArticleListFragment, and shows them as pages
 * of one slideshow cell. initCell hands the cell the click listener, which the fragment sets to
 * itself, and refreshCell wraps each article in a page indicator and passes the pages to the cell.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The slideshow heading the slideshow template: one page per article
 */
public class ArticleListSlideshowIndicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<GBArticle>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

	/**
	 * Receives page clicks; ArticleListFragment passes itself here and opens the article at the
	 * clicked position.
	 */
	private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

	public ArticleListSlideshowIndicator(List<GBArticle> articles, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(articles);
		mListener = listener;
	}

	@Override
	public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
		return new CommonListSlideshowCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters params) {
		holder.getView().initUI(mListener, params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters params, int row, int column) {
		List<GBRecyclerViewIndicator> pages = new ArrayList<GBRecyclerViewIndicator>();
		// Pages keep the list order, so page n shows the article at index n.
		for (GBArticle article : getObjectData()) {
			pages.add(new ArticleListSlideshowPageIndicator(article));
		}
		// The page indicators are rebuilt from the article list at each refresh before being
		// handed over.
		holder.getView().addIndicators(pages);
	}

	@Override
	public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
		return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(sectionId);
	}
}
