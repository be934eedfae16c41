package com.obvizo.v2.core.roots.elements.tabbar;

public interface ITabBarElementValidation {

    /**
     * @return true when the element is shown in the fullscreen menu of the "more" tab instead of the tab bar
     */
    boolean isOnFullscreenMenu();
}
