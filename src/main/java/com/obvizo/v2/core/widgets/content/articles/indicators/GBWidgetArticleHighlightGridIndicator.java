/*
 * Binds one article into an avatar highlight grid cell for a recycler-based widget list.
 * getViewCell creates the cell, initCell applies the widget's UI parameters to it, and refreshCell
 * fills the title, info line, author avatar and thumbnail, then sets padding, gravity and
 * thumbnail height. refreshCell and initCell cast holder.itemView back to the cell type, so they
 * depend on getViewCell having created it. The grid type given at construction is the only state
 * this class adds. It chooses the thumbnail size, the side padding for each column, and whether
 * the thumbnail is square or a fixed height.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonAvatarHighglightGridCell;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

public class GBWidgetArticleHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * Fixed at construction and read on every refreshCell. It picks the thumbnail URL, the side
     * padding and the thumbnail height mode.
     */
    private ArticleHighlightGridType gridType;

    public enum ArticleHighlightGridType {
        GRID_CELL, UNEGRID_CELL
    }

    /**
     * A null type would make the switch in refreshCell throw a NullPointerException, although the
     * earlier equality checks would treat it as not GRID_CELL.
     */
    public GBWidgetArticleHighlightGridIndicator(GBWidgetItem widgetObjectData, ArticleHighlightGridType type) {
        super(widgetObjectData);
        this.gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // This view becomes holder.itemView, and initCell and refreshCell cast it back, so it must
        // stay a WCommonAvatarHighglightGridCell.
        return new WCommonAvatarHighglightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, final CommonListCellBaseUIParameters cellUIParameters) {
        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) holder.itemView;
        // The cast relies on the parameters coming from getUIParameters, whose return type extends
        // WidgetCommonBaseUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) cellUIParameters);
    }

    /**
     * Refresh the cell (actual bind)
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellUIParameters,
                            final int position, final int column) {
        // The base binding runs first, so anything below that touches the same views wins.
        super.refreshCell(holder, adapter, cellUIParameters, position, column);

        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) holder.itemView;
        // This throws ClassCastException if the parameters were not built by getUIParameters.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters uiParameters = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters) cellUIParameters;

        cell.getViewTextTitle().setText(getObjectData().getArticle().getTitle());

        // --- Manage Infos
        if (cellUIParameters.mShowInfos) {
            // Visibility is set on both branches because a reused cell may still carry the state
            // from its previous bind.
            cell.getInfosTextView().setVisibility(View.VISIBLE);
            cell.getInfosTextView().setText(getObjectData().getArticle().formatSubtitleWithInfosContentType(
                    ((WidgetCommonBaseUIParameters) cellUIParameters).mInfosContentType));
        } else {
            cell.getInfosTextView().setVisibility(View.GONE);
        }

        // --- Manage Avatar
        boolean mUseCenterAligment = (uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;

        // When centered, the avatar goes in the view above the content; otherwise it goes in the
        // inline one. The lines below show exactly one of the two and hide the other.
        if (uiParameters.mEnableAuthorAvatar) {
            AuthorDefaultAvatarView avatarView = null;

            if (mUseCenterAligment) {
                avatarView = cell.getViewImageAvatarAbove();
            } else {
                avatarView = cell.getViewImageAvatar();
            }

            cell.getViewImageAvatar().setVisibility(mUseCenterAligment ? View.GONE : View.VISIBLE);
            cell.getViewImageAvatarAbove().setVisibility(mUseCenterAligment ? View.VISIBLE : View.GONE);

            // Only the chosen avatar view receives the URL and author. The hidden one keeps
            // whatever it was last given.
            avatarView.setAvatarUI(getObjectData().getArticle().getAuthorAvatarUrl(), getObjectData().getArticle().getAuthor());
        } else {
            cell.getViewImageAvatar().setVisibility(View.GONE);
            cell.getViewImageAvatarAbove().setVisibility(View.GONE);
        }

        // --- Manage Thumb
        if (cellUIParameters.mShowThumb) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);

            // A new loader is configured on each bind and started with loadImage. GRID_CELL
            // requests the medium thumbnail, and any other type requests the extra-large one.
            GBImageLoader gbImageLoader = GBImageLoader.Companion.init();
            gbImageLoader.url(gridType == ArticleHighlightGridType.GRID_CELL ? getObjectData().getArticle().getMediumThumbnailByDensity()
                    : getObjectData().getArticle().getXLargeThumbnailByDensity());
            gbImageLoader.displayInto(cell.getViewImageBackground());
            gbImageLoader.defaultBitmap(uiParameters.mDefaultBitmap);
            gbImageLoader.useCache();
            gbImageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            gbImageLoader.loadImage();
        } else {
            cell.getViewImageBackground().setVisibility(View.GONE);
        }

        // --- Bottom padding
        //Add bottom padding (if enabled)
        int paddingBottom = getObjectData().showBorderBottom() ? 0 :
                cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        //Add padding side
        if (gridType == ArticleHighlightGridType.GRID_CELL) {
            int paddingSide = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            if (column == 0) {
                cell.getWidgetContent().setPadding(0, 0, paddingSide, paddingBottom);
            } else {
                cell.getWidgetContent().setPadding(paddingSide, 0, 0, paddingBottom);
            }
        } else {
            // The UNEGRID_CELL layout keeps only the bottom padding.
            cell.getWidgetContent().setPadding(0, 0, 0, paddingBottom);
        }

        // --- Gravity
        cell.getViewLinearContainer().setGravity(uiParameters.mContentAlignGravity);
        // The title and info text take only the horizontal part of the gravity. The container
        // above receives the full value, including any vertical bits.
        cell.getViewTextTitle().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getInfosTextView().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // --- Common height for the thumb
        switch (gridType) {
            case GRID_CELL:
                //Force square thumbnail
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                // The height goes back to WRAP_CONTENT together with square sizing, so a fixed
                // height from an earlier UNEGRID_CELL bind of a reused cell is not kept.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(params);
                cell.invalidate();
                break;
            case UNEGRID_CELL:
                //Disable square thumbnail
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams paramsUnegrid = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                // This variant uses a fixed pixel height from a dimension resource instead of
                // square sizing.
                paramsUnegrid.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cell.getViewImageBackground().setLayoutParams(paramsUnegrid);
                cell.invalidate();
                break;
            // Both enum values have their own case, so this branch is reached only if a value is
            // added later. It repeats the GRID_CELL setup.
            default:
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams paramsDefaultParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                paramsDefaultParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(paramsDefaultParams);
                cell.invalidate();
                break;
        }

        // Margins are delegated to the base helper with this cell's column. It runs after all the
        // content and padding changes above.
        manageMargins(cell, cellUIParameters, column, 2, false);
        cell.invalidate();
    }

    @Override
    public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String param) {
        // A new parameter object is built on each call and filled from the param string and this
        // item's widget id.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters params = new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters();
        params.generateWidgetParameters(param, getObjectData().getWidgetId());
        return params;
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // This assumes the item passed to the constructor is a GBWidgetArticle; any other item
        // makes this cast throw.
        return (GBWidgetArticle) super.getObjectData();
    }
}
