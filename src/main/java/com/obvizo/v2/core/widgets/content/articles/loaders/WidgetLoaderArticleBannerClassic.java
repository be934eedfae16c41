/*
 * Turns a loaded item list into one classic banner widget item that holds the article sub-items.
 * It keeps at most mNbItems items and wraps each GBArticle in a GBWidgetArticle whose click
 * listener opens the article detail at that position; other item types are skipped. The sub-items
 * are then packed into a single fixed-height GBWidgetBannerItem. mWidgetItems is cleared and
 * refilled on each call, and notifyDataRefreshed runs even when no banner is added.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent {
    public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> items) {

        //Pretreatment to get sublist
        final ArrayList<GBItem> sublist = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Clearing first keeps repeated calls from stacking banners.
        mWidgetItems.clear();

        //By default, only the header's vertical margins are applied
        mHeaderOnlyVerticalMargins = true;

        //Check if we need to apply a margin bottom for header
        boolean applyHeaderMarginBottom = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> subItems = new ArrayList<>();

        for (int i = 0; i < sublist.size(); i++) {
            GBItem item = sublist.get(i);

            if (item instanceof GBArticle) {
                GBArticle article = (GBArticle) item;

                GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(mWidgetId, 21);
                builder.setArticle(article);
                builder.setId(article.getId());
                // Only sublist index 0 gets a top border. If that item is not a GBArticle, no
                // sub-item gets one.
                builder.setShowBorderTop(i == 0);
                builder.setShowBorderBottom(false);
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                // This is an index into sublist, which still contains any non-article items, so
                // the detail intent receives the same list and position.
                final int itemPosition = i;

                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId, sublist, itemPosition, mContext);
                        startActivityWithAnim(intent,
                                R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });
                subItems.add(builder.build());
            }
        }

        //Not a single empty banner
        if (!subItems.isEmpty()) {
            GBWidgetBannerItem.Builder buildar = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            buildar.setWidgetItemsList(subItems);
            buildar.setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h));
            // For widget id "w1" the banner id is "w1_BANNER".
            buildar.setId(mWidgetId + "_BANNER");
            buildar.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // The banner applies its own top margin only when the header is disabled.
            buildar.setShoulApplyMarginTop(!applyHeaderMarginBottom);
            buildar.setShoulApplyMarginBottom(true);

            mWidgetItems.add(buildar.build());
        }

        // This runs even when the list ended up empty, so listeners also see a cleared result.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
