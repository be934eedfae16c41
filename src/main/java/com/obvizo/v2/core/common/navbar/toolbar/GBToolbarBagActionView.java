/*
 * Toolbar button for the shopping bag that overlays a counter bullet on the icon's top-right
 * corner. If the element has no valid link, it is pointed at the commerce bag section. When the
 * commerce module is active, the bullet observes the bag's live variant list and shows the
 * module's variant count on each change. That path casts the context to LifecycleOwner, so the
 * view must then be created with such a context.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

/**
 * Bag action for navbar
 */
public class GBToolbarBagActionView extends GBToolbarActionView {
    protected BulletCounterView mBulletView;


    public GBToolbarBagActionView(Context context) {
        super(context);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateUI() {
        // The base inflation runs first, so the bullet is added after the icon and FrameLayout
        // draws it on top.
        super.inflateUI();
        mBulletView = new BulletCounterView(getContext());
        addView(mBulletView);
        // The cast holds because addView without parameters gave the bullet this FrameLayout's
        // default layout params.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mBulletView.getLayoutParams();
        // The bullet is a square whose side is navbar_action_bullet_size.
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_size);
        layoutParams.topMargin =getResources().getDimensionPixelSize(R.dimen.navbar_action_button_bullet_top_padding);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mBulletView.setLayoutParams(layoutParams);
    }

    @Override
    public void initElementView(String parentSectionId, GBNavbarElement element) {
        // The base decides the alpha and the listener before the link is rewritten below. onClick
        // later checks again against the rewritten link.
        super.initElementView(parentSectionId, element);

        // A missing or invalid link is replaced in place by a section link to the bag module's
        // section. This changes the caller's element object.
        if (element.getLinkNavigation() == null || !element.getLinkNavigation().isLinkValid()) {
            if (element.getLinkNavigation() == null)
                element.setLinkNavigation(new GBLinkNavigation());

            String sectionId = Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
            element.getLinkNavigation().setSectionid(sectionId);
            element.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
        }

        mBulletView.initUI(
                getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_textsize),
                element.getBulletColor(),
                element.getBulletBackgroundColor());

        // The observer is tied to the context's lifecycle and is only registered while the
        // commerce module is activated.
        if (GBCommerceModuleManager.getInstance().isModuleActivated())
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) getContext(), new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> variants) {
                    // The value shown is the module's variant count, not the size of the list
                    // passed in.
                    mBulletView.setBulletValue(GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount(), false);

                }
            });
        FrameLayout.LayoutParams flParams = (LayoutParams) mImageView.getLayoutParams();

        // Moves the icon left with a right margin of half the default bullet size, leaving room
        // for the bullet. Example: a 15 px bullet gives (int) 7.5, which is 7.
        flParams.gravity = Gravity.LEFT;
        int margin = (int) (0.5 * getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_size));
        flParams.rightMargin = margin;
        mImageView.setLayoutParams(flParams);

        mImageView.setContentDescription(Languages.getAccessibilityCommerceBagButton());
    }
}
