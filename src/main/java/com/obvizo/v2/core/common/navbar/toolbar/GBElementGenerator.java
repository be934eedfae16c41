package com.obvizo.v2.core.common.navbar.toolbar;

import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Elements of the navbar that the settings don't describe: the "more" button and the cancel cell of the action sheet
 */
public class GBElementGenerator {

    public static GBNavbarElement generateNavbarOtherElement(String sectionId) {
        GBNavbarElement element = new GBNavbarElement(MissingNode.getInstance(), sectionId, GBNavbarElement.ElementType.NAVBAR);
        element.setTitle(Languages.getAccessibilityNavbarMoreButton());
        return element;
    }

    public static GBNavbarElement generateActionSheetCancelElement(String sectionId) {
        GBNavbarElement element = new GBNavbarElement(MissingNode.getInstance(), sectionId, GBNavbarElement.ElementType.ACTION_SHEET);
        element.setTitle(Languages.getCancel());
        return element;
    }
}
