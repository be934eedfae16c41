/*
 * Gives the slate classic link cell a bag counter badge. After the parent refresh, an overridable
 * element gets badge colors from its own fields. When the commerce module is active, one LiveData
 * observer per indicator pushes the bag count into the most recently bound view holder.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class SlateBrowsingEBagLinkIndicator extends SlateBrowsingEClassicLinkIndicator {

    /**
     * Holds the observer from the last refresh so it can be removed before a new one is added,
     * keeping one active observer per indicator.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public SlateBrowsingEBagLinkIndicator(SlateBrowsingElementClassicLink item) {
        super(item);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        // Builds a fresh classic-link view on each call; it is the view class that refreshCell
        // binds.
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParameters, int position, int lastposition) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, lastposition);
        if (getObjectData().isOverridable()){
            int textSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            // Casts the element to SlateBrowsingElementClassicLink to read its bullet colors, so
            // any other element type throws here.
            viewHolder.getView().viewBulletCounter.initUI(textSize,((SlateBrowsingElementClassicLink)getObjectData()).bulletColor,((SlateBrowsingElementClassicLink)getObjectData()).bulletBackgroundColor);
        }
        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> list) {
                    // The incoming list is not used; the badge always shows the bag module's
                    // variant count, for example 0 for an empty bag.
                    int items = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().viewBulletCounter.setBulletValue(items, false);
                }
            };
            // Registration needs the view's context to be a LifecycleOwner, otherwise the cast
            // throws; LiveData then removes the observer when that owner is destroyed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), bagObserver);
        }
    }
}
