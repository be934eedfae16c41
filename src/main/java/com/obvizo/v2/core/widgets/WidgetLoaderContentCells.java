/*
 * Turns downloaded content items into the widget items of one widget. The subclass builds each
 * item's cell, and this class sets its span, borders, margins and a click that opens the item's
 * detail screen. For banner templates all the cells are wrapped into a single banner item. The
 * result goes into mWidgetItems, and notifyDataRefreshed publishes it after the parent adds the
 * header.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of the widgets whose templates differ only in their cell: a list (span 1), a grid (highlightgrid, two by row)
 * or a banner (banner* templates) of cells of the given type; the subclass builds the content type's item and its detail intent
 */
public abstract class WidgetLoaderContentCells extends WidgetLoaderContent {

	/**
	 * Passed unchanged to createBuilder for every item.
	 */
	private int mCellType;
	/**
	 * Read once in the constructor; the prefix and names checked below pick banner, grid or list
	 * handling.
	 */
	private String mTemplate;

	public WidgetLoaderContentCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener);
		mCellType = cellType;
		mTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);
	}

	/** The widget item of this content type for the item, or null when the item is of another type */
	protected abstract GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType);

	protected abstract Intent createDetailIntent(ArrayList<GBItem> items, int position);

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		// Caps the items at mNbItems, which selfInit reads. Example: 10 items with mNbItems 6 keep
		// the first 6. The list is a copy, which the click listeners keep.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
		// Cleared so that a reload replaces the earlier items instead of adding to them.
		mWidgetItems.clear();

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		boolean banner = mTemplate.startsWith("banner");
		boolean grid = "highlightgrid".equals(mTemplate);
		List<GBWidgetItem> widgetItems = new ArrayList<GBWidgetItem>();

		for (int i = 0; i < items.size(); i++) {
			GBWidgetItem.Builder<?> builder = createBuilder(items.get(i), mCellType);
			// An item the subclass rejects gets no cell, but i still counts it, so the first/last
			// flags and the click position stay indexed on the capped list.
			if (builder == null) {
				continue;
			}
			final int itemPosition = i;
			// In a grid the first row holds indices 0 and 1, so both count as first.
			boolean first = grid ? i < 2 : i == 0;
			// In a grid, with 5 items (5-1)/2*2 = 4, so only index 4 is last. With 6 items 5/2*2 =
			// 4, so indices 4 and 5 form the last row.
			boolean last = grid ? i >= (items.size() - 1) / 2 * 2 : i == items.size() - 1;
			// A banner puts the top border flag only on its first cell, which
			// manageBannerVisualPadding reads to give that cell its leading margin. Lists and
			// grids put it on the first row unless a header sits above.
			builder.setId(items.get(i).getId())
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setSpanWidth(grid ? 0.5f : 1f)
					.setShowBorderTop(banner ? i == 0 : first && !hasHeader)
					.setShowBorderBottom(last)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// itemPosition indexes the same capped list that createDetailIntent
							// receives.
							startActivityWithAnim(createDetailIntent(items, itemPosition), R.anim.activity_forward_enter_lateral_animation,
									R.anim.activity_forward_exit_lateral_animation);
						}
					});
			// Banner cells get no margins and no navbar flag; the banner item built below takes
			// the margins.
			if (!banner) {
				builder.setShoulApplyMarginTop(first && !hasHeader)
						.setShoulApplyMarginBottom(last)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
			}
			widgetItems.add(builder.build());
		}

		if (!banner) {
			mWidgetItems.addAll(widgetItems);
		} else if (!widgetItems.isEmpty()) {
			// Only bannerminimal and bannerpolaroid fill the screen, with a pager swipe effect and
			// a page indicator.
			boolean fullScreen = "bannerminimal".equals(mTemplate) || "bannerpolaroid".equals(mTemplate);
			// Passed to addHeaderWidgetItem when notifyDataRefreshed adds the header; only this
			// banner branch sets it.
			mHeaderOnlyVerticalMargins = true;
			GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItems)
					.setDisplayPagerIndicator(fullScreen);
			if (fullScreen) {
				bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
						.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
			} else {
				// bannerclassic uses a fixed height from the dimension resources; other banners
				// that do not fill the screen wrap their content.
				bannerBuilder.setWidgetHeight("bannerclassic".equals(mTemplate)
						? mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h) : ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			mWidgetItems.add(bannerBuilder.setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShoulApplyMarginTop(!hasHeader)
					.setShoulApplyMarginBottom(true)
					.build());
		}

		// Also runs when no cells were built; the header is then skipped because mWidgetItems is
		// empty.
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Banner widgets leave the top border off their header.
		return !mTemplate.startsWith("banner");
	}
}
