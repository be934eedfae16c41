/*
 * A vertical, centred LinearLayout that inflates a title, an icon and a bullet counter from one
 * layout resource when it is constructed, and binds them only when initUI runs. Callers must call
 * initUI before using the getters, because the three fields stay null until then. initUI also
 * sizes and colours the bullet counter from the given parameters.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class OldGridBrowsingEClassicLinkView extends LinearLayout {

    private GBTextView viewTextTitle;
    private ImageView viewIcon;
    private BulletCounterView viewBulletCounter;

    public OldGridBrowsingEClassicLinkView(Context context) {
        super(context);
        inflateUI();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    /**
     * All three constructors share this method, so every creation path sets orientation and
     * gravity before inflating. Passing true attaches the inflated views as children of this
     * layout.
     */
    private void inflateUI() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_classic_link, this, true);
    }

    public void initUI(OldGridBaseElementUIParams uiParams) {
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewIcon = findViewById(R.id.iv_browsing_element_icon);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);

        // The text size is a pixel dimension from resources, while both colours come from
        // uiParams, so uiParams must not be null.
        int textSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewBulletCounter.initUI(textSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewIcon() {
        return viewIcon;
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}
