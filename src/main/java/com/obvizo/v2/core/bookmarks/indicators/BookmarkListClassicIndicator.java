/*
 * Binds one bookmarked GBItem to an ArticleListClassicCell, so bookmarks reuse the article list's
 * classic cell. initCell applies the section's UI parameters once per cell. refreshCell writes the
 * title and a settings-driven subtitle on each bind, hides the call-to-action view, and loads the
 * thumbnail when the section enables thumbnails.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBItem, ArticleListClassicCell.ArticleListClassicCellUIParams> {

    public BookmarkListClassicIndicator(GBItem item) {
        super(item);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicCellUIParams uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams uiParameters, int position, int column) {
        ArticleListClassicCell cell = holder.getView();
        cell.getTitleView().setText(getObjectData().getTitle());
        // The subtitle template comes from the section settings, defaulting to "[DATE]", and the
        // item replaces the tags in it with its own values.
        cell.getSubtitleView().setText(getObjectData().replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(uiParameters.mSectionId, "[DATE]")));
        cell.getSubtitleView().setVisibility(uiParameters.mShowInfos ? View.VISIBLE : View.GONE);
        // The call-to-action view is hidden on every bind in the bookmark list.
        cell.getCtaView().setVisibility(View.GONE);
        // The thumbnail is loaded only when the section enables it, with the medium thumbnail URL
        // and the section's default bitmap.
        if (uiParameters.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getMediumThumbnailByDensity(), cell.getIconView(), uiParameters.mDefaultBitmap);
        }
    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String sectionId) {
        return new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(sectionId);
    }
}
