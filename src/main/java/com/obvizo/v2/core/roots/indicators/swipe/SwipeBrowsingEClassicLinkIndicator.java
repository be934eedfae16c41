/*
 * Binds a swipe-menu link element to its cell view and styles it by where the element sits:
 * header, body or footer. refreshCell first hides the content and stops for elements not valid to
 * display. Otherwise it picks gravity, padding, minimum height, background image and location
 * background color from the UI parameters, then applies icon, font, colors and title. An
 * overridable element supplies its own font, icon colors, icon visibility and background, while
 * other elements take these menu-wide values from the UI parameters.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEClassicLinkView, SwipeBrowsingElementClassicLink, SwipeBaseElementUIParams> {
    public SwipeBrowsingEClassicLinkIndicator(SwipeBrowsingElementClassicLink browsingElem) {
        super(browsingElem, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEClassicLinkView getViewCell(Context ctx, ViewGroup parent) {
        return new SwipeMenuEClassicLinkView(ctx);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, SwipeBaseElementUIParams uiParams) {
        viewHolder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int indexInList, int listSize) {
        super.refreshCell(viewHolder, adapter, uiParams, indexInList, listSize);

        // Defaults; bgcolor stays 0 for body cells, since only the header and footer cases set it.
        int paddingLeft = 0;
        int paddingTopBottom = 0;
        int gravity = uiParams.mBodyHorizontalAlignGravity;
        int horizontalPadding = 0;
        int bgcolor = 0;

        // For an element not valid to display, only the content layout is hidden and the rest of
        // the binding is skipped.
        if (getObjectData().isValidToDisplay() == false) {
            viewHolder.getView().getViewLayoutContent().setVisibility(View.GONE);
            viewHolder.getView().requestLayout();
            return;
        } else {
            // Both visibilities are reset here because the holder may have hidden its content when
            // it last showed an invalid element.
            viewHolder.getView().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewLayoutContent().setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = viewHolder.getView().getLayoutParams();
        // A view not yet given layout params returns null here, so the height is forced to wrap
        // content only when params exist.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.getView().setLayoutParams(params);
        }

        // The default element padding serves as the top/bottom padding and as the left padding for
        // centered cells; header and footer replace the top/bottom value below.
        paddingTopBottom = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        paddingLeft = paddingTopBottom;

        //Retrieve UI parameters for each element position
        switch (getObjectData().getBrowsingElementLocation()) {
            case HEADER:
                //Gravity
                gravity = uiParams.mHeaderHorizontalAlignGravity;

                horizontalPadding = paddingLeft;
                // A centered header keeps the default padding on the left; any other alignment
                // uses the header's left margin instead.
                if (gravity != Gravity.CENTER_HORIZONTAL) {
                    horizontalPadding = uiParams.mHeaderMarginLeft;
                }
                bgcolor = uiParams.mHeaderBackgroundcolor;

                //Force height to zero to remove it if unused
                viewHolder.getView().getViewLayoutContent().setMinimumHeight(0);
                //Background image
                viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);

                // Header and footer cells use a dedicated top/bottom padding instead of the
                // default element padding.
                paddingTopBottom = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);

                break;

            case BODY:
                //Margins
                horizontalPadding = paddingLeft;
                // This check reads gravity before it is reassigned, so it tests the body alignment
                // set at the top of the method.
                if (gravity != Gravity.CENTER_HORIZONTAL) {
                    horizontalPadding = uiParams.mBodyMarginLeft;
                }

                //Gravity
                gravity = uiParams.mBodyHorizontalAlignGravity;

                //Background image
                viewHolder.getView().getViewLayoutContent().setMinimumHeight(uiParams.mBodyCellheight);
                // Body cells show the background image sized to the configured body cell height,
                // matching the content's minimum height.
                viewHolder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                params = viewHolder.getView().getViewImageBackground().getLayoutParams();
                params.height = uiParams.mBodyCellheight;
                viewHolder.getView().getViewImageBackground().setLayoutParams(params);

                break;

            case FOOTER:

                //Margins
                horizontalPadding = paddingLeft;
                // As in the body case, the centered check runs before gravity is reassigned, so it
                // tests the body alignment rather than the footer alignment.
                if (gravity != Gravity.CENTER_HORIZONTAL) {
                    horizontalPadding = uiParams.mFooterMarginLeft;
                }

                //Gravity
                gravity = uiParams.mFooterHorizontalAlignGravity;
                bgcolor = uiParams.mFooterBackgroundcolor;

                //Force height to zero to remove it if unused
                viewHolder.getView().getViewLayoutContent().setMinimumHeight(0);
                //Background image
                viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);

                // Below, paddingTopBottom becomes the top, right and bottom padding, with
                // horizontalPadding only on the left; e.g. a centered footer gets the default
                // padding on the left and this header/footer dimension on the other three sides.
                paddingTopBottom = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);

                break;
        }

        //Set the actual cell's content padding
        viewHolder.getView().getViewInfosContainer().setPadding(horizontalPadding, paddingTopBottom, paddingTopBottom, paddingTopBottom);

        //Set cell content gravity (or all gravity : left center right)
        viewHolder.getView().getViewInfosContainer().setGravity(gravity | Gravity.CENTER_VERTICAL);

        //Set title text gravity
        viewHolder.getView().getViewTextTitle().setGravity(gravity);

        // The icon bitmap is looked up by its image URL among the settings bitmaps.
        viewHolder.getView().getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));

        //Set cell title
        GBTextView title = viewHolder.getView().getViewTextTitle();

        // The menu-wide font is applied first; an overridable element then replaces it with its
        // own.
        title.setGBSettingsFont(uiParams.mOverridableTitleFont);
        if (getObjectData().isOverridable()) {
            //Set specific values
            title.setGBSettingsFont(getObjectData().getOverridableTitlefont());

            //Icon colors
            if (getObjectData().getIcon().isColored() == false) {
                //Icon colors
                int color = isSelectedItem() ? getObjectData().getOverridableIconSelectedColor()
                        : getObjectData().getOverridableIconNormalColor();
                // Non-colored icons are tinted by multiplying with the selected or normal color;
                // colored icons get -1, opaque white, which leaves their pixels unchanged under
                // MULTIPLY.
                viewHolder.getView().getViewImageIcon().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                //Remove the imageIcon colorfilter if the icon is colored
                viewHolder.getView().getViewImageIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
            }

            //Icon visibility
            viewHolder.getView().getViewImageIcon().setVisibility(getObjectData().isOverridableShowicon() ? View.VISIBLE : View.GONE);

            //Background (if set to default (0) take the global bg)
            int itemBgcolor = isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor();

            // A zero item color falls back to the location color, which is itself 0 (transparent)
            // for body cells.
            if (itemBgcolor == 0) {
                itemBgcolor = bgcolor;
            }

            //Background
            viewHolder.getView().setBackgroundColor(itemBgcolor);
        } else {
            //Set MENU's values

            //Icon colors
            if (getObjectData().getIcon().isColored() == false) {
                //Icon colors
                int color = isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor;
                // Same tinting as the overridable branch, but with the menu-wide colors.
                viewHolder.getView().getViewImageIcon().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                //Remove the imageIcon colorfilter if the icon is colored
                viewHolder.getView().getViewImageIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
            }

            //Icon visibility
            viewHolder.getView().getViewImageIcon().setVisibility(uiParams.mOverridableShowIcon ? View.VISIBLE : View.GONE);

            //Background
            viewHolder.getView().setBackgroundColor(isSelectedItem() ?
                    uiParams.mOverridableSelectedBackgroundcolor : bgcolor);

            // The selected background image is set only when one is configured and valid, and
            // unselected cells clear it to null; without a valid image the view keeps whatever
            // bitmap it already had.
            if (uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid()) {
                viewHolder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
            }
        }

        //Button title
        title.setText(getObjectData().getTitleText());

        // The title's text color follows the selection state through the text view's own selected
        // color.
        title.useSelectedColor(isSelectedItem());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // A new parameter set is generated on each call from the browsing mode and this element's
        // location.
        return new SwipeBaseElementUIParams().generateParameters(browsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
