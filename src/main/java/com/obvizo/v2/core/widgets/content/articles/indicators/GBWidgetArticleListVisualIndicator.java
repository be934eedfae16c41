/*
 * Binds one article into a visual list cell showing a title, an optional subtitle and a large
 * thumbnail, then applies margins, borders and a bottom divider. getViewCell creates the
 * WArticleListVisualCell, and initCell and refreshCell cast holder.itemView back to it.
 * getUIParameters builds the parameter object that initCell casts. The subtitle's info content
 * type is read from widget settings by widget id, not from the UI parameters passed in.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;

public class GBWidgetArticleListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleListVisualIndicator(GBWidgetItem object) {
        super(object);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters cellUIParameters,
                            final int position, final int column) {
        super.refreshCell(holder, adapter, cellUIParameters, position, column);

        WArticleListVisualCell cell = (WArticleListVisualCell) holder.itemView;

        // The cast in getObjectData means the wrapped item must be a GBWidgetArticle.
        GBArticle article = getObjectData().getArticle();

        //Title
        cell.mTitle.setText(article.getTitle());

        //Subtitle
        String subtitle = article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(this.widgetItem.getWidgetId()));
        // When Utils.isStringNonNull rejects the subtitle, its view is hidden so the cell does not
        // keep an empty or stale line from a previous bind.
        if (Utils.isStringNonNull(subtitle)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(subtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // The limiter watches the whole cell, with a title rule, a 4-line cap and a subtitle rule.
        // The subtitle rule is added only while the subtitle is visible, so its visibility must be
        // settled above before this point.
        TextLinesLimiterHandler.TextLinesLimiterBuilder textLinesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        textLinesLimiterBuilder.setObservedView(cell);
        textLinesLimiterBuilder.addRule(cell.mTitle, 0, 3);
        textLinesLimiterBuilder.setMaxLines(4);

        if (cell.mSubtitle.getVisibility() != View.GONE) {
            textLinesLimiterBuilder.addRule(cell.mSubtitle, 1, 2);
        }

        textLinesLimiterBuilder.build();

        //Image
        String url = article.getXLargeThumbnailByDensity();

        GBImageLoader gbImageLoader = GBImageLoader.Companion.init();
        gbImageLoader.url(url);
        gbImageLoader.displayInto(cell.mImage);
        gbImageLoader.useCache();
        gbImageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        gbImageLoader.loadImage();

        // The cell is treated as column 0 of a single-column layout.
        manageMargins(cell, cellUIParameters, 0, 1, false);
        manageBorders(cell, cellUIParameters);

        // The bottom divider is shown on every bind.
        cell.showBottomDivider(true);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
        ((WArticleListVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) cellUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String param) {
        WArticleListVisualCell.WArticleListVisualCellUIParameters p = new WArticleListVisualCell.WArticleListVisualCellUIParameters();
        // The widget id comes from widgetItem, the same item getObjectData casts.
        p.generateWidgetParameters(param, this.widgetItem.getWidgetId());
        return p;
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }
}
