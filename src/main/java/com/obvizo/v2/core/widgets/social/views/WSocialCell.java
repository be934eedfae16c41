/*
 * Builds the social widget cell. Each constructor inflates the social layout into the content view
 * inherited from WidgetCommonCell. findViews keeps the link container, which other code fills
 * through getContainer. initUI colors the content and its four borders using an instance of the
 * nested parameter class, which reads those colors and the top and bottom margins from per-widget
 * settings.
 */
package com.obvizo.v2.core.widgets.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSocialCell extends WidgetCommonCell {

    private LinearLayout mContainer;

    public WSocialCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with attachToRoot true, so the layout's views become children of mContent,
        // which the super constructor must already have set; all three constructors repeat this
        // same call.
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }


    @Override
    protected void findViews() {
        mContainer = (LinearLayout) findViewById(R.id.wsocial_link_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        // The cast throws ClassCastException for any other parameter subtype, so callers must pass
        // the object built by WSocialUIParameters.generateWidgetParameters.
        WSocialUIParameters paramsx = (WSocialUIParameters) parameters;
        mContent.setBackgroundColor(paramsx.mCellBackgroundColor);

        mLeftBorder.setBackgroundColor(paramsx.mBorderColor);
        mTopBorder.setBackgroundColor(paramsx.mBorderColor);
        mRightBorder.setBackgroundColor(paramsx.mBorderColor);
        mBottomBorder.setBackgroundColor(paramsx.mBorderColor);
    }


    public LinearLayout getContainer() {
        return mContainer;
    }

    public static class WSocialUIParameters extends WidgetCommonBaseUIParameters {

        @Override
        public WSocialUIParameters generateWidgetParameters(String templateId, String widgetId) {
            // Runs first, so the assignments below overwrite any of these fields the base method
            // sets; returning this lets the call be chained straight into initUI.
            super.generateWidgetParameters(templateId, widgetId);
            mCellBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId), WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId));
            mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);

            mMarginTop = WidgetsSettings.getGbsettingsWidgetsMarginTop(widgetId, true);
            mMarginBottom = WidgetsSettings.getGbsettingsWidgetsMarginBottom(widgetId, true);
            return this;
        }
    }
}
