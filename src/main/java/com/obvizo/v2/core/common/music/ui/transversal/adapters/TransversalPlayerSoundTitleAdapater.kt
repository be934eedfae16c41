/*
 * Feeds a horizontal, single-column linear recycler list with one title cell per PlayerSound. Each
 * cell is a TransversalPlayerSoundTitleIndicator that holds the adapter's cellWidthLiveData. A
 * width posted to that LiveData is applied by each cell the next time it is refreshed.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

// ============================================================================
// TransversalPlayerSoundTitleAdapater
// A horizontal list with a single indicator type TransversalPlayerSoundTitleIndicator
// ============================================================================
class TransversalPlayerSoundTitleAdapater(
    c: Context,
    sectionId: String?,
    private val cellWidthLiveData: LiveData<Int>
) : GBBaseRecyclerAdapter<PlayerSound>(c, GBBaseAdapterConfigs.Builder()
    .setLayoutManagerOrientation(LinearLayout.HORIZONTAL).build(), sectionId) {

    /**
     * Wraps each sound in a title indicator, keeping list order. A null listData yields an empty
     * list, which is still passed on with cleanListBefore.
     */
    override fun addListData(listData: List<out PlayerSound>?,
                             cleanListBefore: Boolean) {
        val list = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        listData?.forEach { list.add(TransversalPlayerSoundTitleIndicator(it, cellWidthLiveData)) }
        addGBListIndicators(list, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column matches the horizontal linear layout set in the constructor's configs.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

}
