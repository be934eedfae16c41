/*
 * Builds a horizontal strip of toolbar buttons for one section from that section's ordered list of
 * navbar element ids. The first element always gets a button. A second element gets its own button
 * only when it is the last one. Otherwise a "more" button takes its place, and every later element
 * is kept in mActionSheetElements. Tapping "more" opens a GBBottomSheetDialog with one cell per
 * kept element plus a cancel cell. Tapping any of these cells dismisses the dialog, and element
 * cells also open their links first.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBBottomSheetDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolbar extends LinearLayout {
    /**
     * Set by initUI and passed to every button and element, so initUI must run before
     * createActionButtons.
     */
    private String mSectionId;
    /**
     * Elements that did not fit in the toolbar. Each createActionButtons call rebuilds the list.
     */
    private List<GBNavbarElement> mActionSheetElements = new ArrayList<>();
    /**
     * Elements that did not fit in the toolbar. Each createActionButtons call rebuilds the list.
     */
    private List<String> mActionSheetElementsWhitelist = new ArrayList<>();

    public NavigationToolbar(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        // Wraps its width and fills the parent's height.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initUI(String sectionid) {
        mSectionId = sectionid;
        createActionButtons();
    }

    public void createActionButtons() {
        String[] elements = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);

        // Clears both the list and the child views, so a second call rebuilds the toolbar instead
        // of appending to it.
        mActionSheetElements.clear();
        removeAllViews();


        int totalElementsCount = elements.length;
        // Runs before the loop, so any button it added would count toward displayedElementsCount.
        // No section type adds one.
        addSpecificButtons();

        for (int i = 0; i < totalElementsCount; i++) {
            // The current child count decides where each element goes.
            int displayedElementsCount = getChildCount();

            String elementid = elements[i];

            // While the whitelist is empty, every id passes.
            if (!isElementIdWhiteList(elementid))
                continue;


            // Tells the element whether it lives in the bar or in the sheet. This matches the
            // branch chosen below when no id is skipped.
            GBNavbarElement.ElementType type = isActionSheetElement(displayedElementsCount, totalElementsCount)?GBNavbarElement.ElementType.ACTION_SHEET:GBNavbarElement.ElementType.NAVBAR;

            GBNavbarElement element = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, elementid), mSectionId, type);


            // A section link whose target equals the root's first section becomes a home link.
            if (element.getLinkNavigation() != null && element.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION && Utils.isStringValid(element.getLinkNavigation().getSectionid()) && element.getLinkNavigation().getSectionid().contentEquals(BrowsingSettings.getRootFirstSectionSectionId()))
                element.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME);

            // Example with ids [a, b, c]: a finds 0 children and becomes a button. b finds 1 child
            // and is not last, so a "more" button is added and b goes to the sheet. c finds 2
            // children and goes to the sheet. With [a, b], b is last and becomes the second
            // button.
            if (displayedElementsCount < 1) {
                addActionToToolbar(element, false);
                continue;
            } else if (displayedElementsCount == 1) {

                if (i == elements.length - 1)
                    addActionToToolbar(element, false);
                else {
                    addActionToToolbar(GBElementGenerator.generateNavbarOtherElement(mSectionId), true);
                    mActionSheetElements.add(element);
                }
                continue;
            } else
               mActionSheetElements.add(element);
        }
    }

    /**
     * The factory picks the view class and initElementView binds it. For "more", the new listener
     * replaces any one set by initElementView.
     */
    private void addActionToToolbar(GBNavbarElement element, boolean isShowMore) {
        GBToolbarActionView actionButton = GBToolbarActionView.generateActionView(getContext(), element);

        if (actionButton != null) {
            actionButton.initElementView(mSectionId, element);

            if (isShowMore) {
                actionButton.mImageView.setContentDescription(Languages.getAccessibilityNavbarMoreButton());

                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        openActionSheet();
                    }
                });
            }
            addViewToToolbar(actionButton);
        }
    }

    private void addViewToToolbar(View view) {
        // Each button gets half the padding dimension on each side, so two neighbors together are
        // one full padding apart. Example: 16 px gives 8 px per side.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_action_button_padding) / 2;
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        addView(view);
    }


    private View generateBottomSheetView(GBNavbarElement element) {
        GBBottomSheetCell actionButton = GBBottomSheetCell.generateActionView(getContext(), element);

        if (actionButton != null) {
            actionButton.iniUI(element);
            return actionButton;
        }
        return null;
    }

    private View generateBottomSheetCancelButton() {
        // The cancel element still goes through the factory, so its type picks the cell class
        // before iniUICancelButton fills it.
        GBNavbarElement cancelElement = GBElementGenerator.generateActionSheetCancelElement(mSectionId);
        GBBottomSheetCell actionButton = GBBottomSheetCell.generateActionView(getContext(), cancelElement);
        actionButton.iniUICancelButton(cancelElement);

        return actionButton;
    }

    /**
     * A new dialog and new cells are built on every tap, in mActionSheetElements order.
     */
    private void openActionSheet() {
        final View cancelButton = generateBottomSheetCancelButton();
        final List<View> buttons = new ArrayList<>();
        final GBBottomSheetDialog dialog = new GBBottomSheetDialog(getContext());

        for (final GBNavbarElement element : mActionSheetElements) {
            final View button = generateBottomSheetView(element);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the element's link first, then dismisses the sheet. Each listener
                        // captures its own loop element.
                        GBLinkNavigationController.openLinkNavigation(v.getContext(), element.getLinkNavigation(), false);
                        dialog.dismiss();
                    }
                });
                buttons.add(button);
            }
        }

        cancelButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.initUI(buttons, cancelButton);
        dialog.show();
    }

    private void addSpecificButtons() {
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(mSectionId);

        // No section type adds specific buttons.
        switch (type) {
            default:
                break;
        }
    }

    public boolean isElementIdWhiteList(String id) {
        if (mActionSheetElementsWhitelist != null && !mActionSheetElementsWhitelist.isEmpty()) {
            for (String whitelistId : mActionSheetElementsWhitelist) {

                // Ids are compared ignoring case.
                if (id.equalsIgnoreCase(whitelistId))
                    return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Example: 1 displayed of 2 total returns false, so the last element stays in the bar. 1
     * displayed of 3 total returns true.
     */
    private boolean isActionSheetElement(int displayedElementsCount, int totalElementsCount) {

        // The first element, or the second one when it is the last, stays in the toolbar.
        if ((displayedElementsCount < 1) || (displayedElementsCount == 1 && displayedElementsCount == totalElementsCount - 1))
            return false;

        return true;
    }
}
