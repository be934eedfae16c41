/*
 * Adds a bag counter to the old-grid classic link cell. After the parent binding, it styles the
 * bullet badge from the element's colors when the element is overridable. When the commerce module
 * is active, it keeps the badge in step with the bag through a LiveData observer, which each
 * refresh replaces.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class OldGridBrowsingEBagClassicLinkIndicator extends OldGridBrowsingEClassicLinkIndicator {

    /**
     * Observer registered by the latest refresh. It is kept so the next refresh can unregister it
     * first; otherwise every rebind would leave another observer writing into a badge.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public OldGridBrowsingEBagClassicLinkIndicator(OldGridBrowsingElementClassicLink item) {
        super(item);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        if (getObjectData().isOverridable()){
            // Text size comes from a shared dimension resource and the colors from the element, so
            // the element must be an OldGridBrowsingElementClassicLink or the cast throws.
            int textSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(textSize,((OldGridBrowsingElementClassicLink)getObjectData()).bulletColor,((OldGridBrowsingElementClassicLink)getObjectData()).bulletBackgroundColor);
        }
        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> list) {
                    // The list argument is ignored; the count is read from the bag module instead,
                    // so three variants in the bag show a bullet of 3.
                    int items = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(items, false);
                }
            };
            // The view's context must be a LifecycleOwner or this cast throws ClassCastException;
            // LiveData removes the observer when that owner is destroyed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), bagObserver);
        }
    }
}
