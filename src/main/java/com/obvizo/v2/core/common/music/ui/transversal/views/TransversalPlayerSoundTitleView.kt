/*
 * Builds a RelativeLayout whose content is one fixed inflated layout, plus a parameters type meant
 * to be passed to initUI.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.migrantes.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class TransversalPlayerSoundTitleView : RelativeLayout {

    /**
     * Each constructor inflates the same layout and attaches it to this view, so the content
     * appears whether the view is created in code or from XML.
     */
    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.transversal_player_music_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.transversal_player_music_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.transversal_player_music_view, this, true)
    }


    /**
     * generateParameters lets the base class fill itself for the given section id, then returns
     * this same instance so calls can chain with the subclass type.
     */
    class TransversalPlayerMusicViewUIParams : CommonListCellBaseUIParameters() {

        override fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {
            super.generateParameters(sectionId)
            return this
        }
    }


    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {

    }


}
