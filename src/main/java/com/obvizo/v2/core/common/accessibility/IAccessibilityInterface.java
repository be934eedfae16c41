package com.obvizo.v2.core.common.accessibility;

public interface IAccessibilityInterface {

    /**
     * @return the title read out by accessibility services for this screen
     */
    String getScreenTitleForAccessibility();
}
