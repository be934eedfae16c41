package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class SwipeMenuECopyrightView extends CommonMenuECopyrightView {

    public SwipeMenuECopyrightView(Context context) {
        super(context);
    }

    public SwipeMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs the common initUI before touching the title view. Header and footer rows get their own
     * background color and gravity, while any other location only takes the body gravity and keeps
     * its existing background.
     */
    public void initUI(SwipeBaseElementUIParams uiParams, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        super.initUI();

        switch (location) {
            case HEADER:
                setBackgroundColor(uiParams.mHeaderBackgroundcolor);
                getViewTextTitle().setGravity(uiParams.mHeaderHorizontalAlignGravity);
                break;
            case FOOTER:
                setBackgroundColor(uiParams.mFooterBackgroundcolor);
                getViewTextTitle().setGravity(uiParams.mFooterHorizontalAlignGravity);
                break;
            default:
                getViewTextTitle().setGravity(uiParams.mBodyHorizontalAlignGravity);
                break;
        }
    }
}
