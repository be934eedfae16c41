package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small (classic sized) navbar that replaces a medium, big or huge one where the page needs it collapsed
 */
public class NavbarCollapsed extends NavbarClassic {

    public NavbarCollapsed(Context context) {
        super(context);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
