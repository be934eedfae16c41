/*
 * One clickable shortcut entry: a LinearLayout with an icon and a title, inflated from a layout in
 * each constructor. initUI stores the link and the click listener, fills the title and icon from
 * the link and the shortcut parameters, and registers the view as its own click listener. onClick
 * then hands the stored link to that listener. Clicks before initUI do nothing, because no
 * listener is registered until then. OldGridMenuEShortcutView creates one of these for each link.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridMenuEShortcutChildView extends LinearLayout implements View.OnClickListener{

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
    private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

    public OldGridMenuEShortcutChildView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    public void initUI(OldGridMenuEShortcutView.OldGridShortcutUIParams uiShortcutParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation location) {

        this.elementShortcutLink = elementShortcutLink;
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;

        viewImageIcon = findViewById(R.id.browsing_element_icon);
        viewTextTitle = findViewById(R.id.browsing_element_title);


        // The font comes from uiShortcutParams, which generateParameters fills only when the
        // shortcut element was non-null; otherwise the font is null here.
        viewTextTitle.setGBSettingsFont(uiShortcutParams.shortcutsTitleFont);
        viewTextTitle.setText(elementShortcutLink.getTitle());

        // Icon
        Bitmap iconBm = elementShortcutLink.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) :
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), uiShortcutParams.shortcutsIconColor);
        // iconBm was chosen just above. An icon flagged as coloured keeps its own colours; any
        // other is recoloured with shortcutsIconColor through UiUtils.createColoredBitmap. That
        // colour stays 0 when the parameters were built without a shortcut element. Both branches
        // load the bitmap from DataManager by the icon's URL.
        viewImageIcon.setImageBitmap(iconBm);

        // Registering here rather than in the constructor keeps clicks inert until the link and
        // listener fields are set.
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view itself are forwarded. A null listener silently drops the click.
        if (v == this) {
            if (onElementIndicatorClickListener != null) {
                onElementIndicatorClickListener.onClick(elementShortcutLink);
            }
        }
    }
}
