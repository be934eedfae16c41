/*
 * Extends the classic swipe-menu link cell with a bullet counter showing the commerce bag's
 * variant count. Each refresh lets the parent lay out the link and styles the counter when the
 * element is overridable. When the commerce module is active, it also swaps in a new LiveData
 * observer bound to the holder being refreshed.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class SwipeBrowsingEBagLinkIndicator extends SwipeBrowsingEClassicLinkIndicator {
    /**
     * The one observer this indicator keeps registered on the bag's LiveData; it is replaced on
     * every refresh so the counter writes into the holder most recently bound.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public SwipeBrowsingEBagLinkIndicator(SwipeBrowsingElementClassicLink browsingElem) {
        super(browsingElem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int indexInList, int listSize) {
        super.refreshCell(viewHolder, adapter, uiParams, indexInList, listSize);

        if (getObjectData().isOverridable()) {
            //Set specific bullet params at cell binding
            int size = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(size,
                    getObjectData().bulletColor,
                    getObjectData().bulletBackgroundColor);
        }
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // Unregister the previous observer first; otherwise each refresh would add another
            // observer that keeps writing into an older holder.
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> bagVariantList) {
                    // The count comes from the bag module, not from the size of the delivered
                    // list.
                    int bulletvalue = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(bulletvalue, false);
                }
            };
            // The view's context must be a LifecycleOwner or this cast throws; the observer is
            // then tied to that owner's lifecycle.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), bagObserver);
        }
    }
}
