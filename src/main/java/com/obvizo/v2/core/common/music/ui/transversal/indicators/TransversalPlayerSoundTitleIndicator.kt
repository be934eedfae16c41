/*
 * Binds one PlayerSound to a TransversalPlayerSoundTitleView cell in the player's horizontal title
 * list. On refresh it sizes the title text to the shared cell width and picks the title from the
 * sound or from section settings. It then tints the text by stream type and sets a tap that opens
 * the section. The tap does nothing while the foreground activity already holds a sound list,
 * sound pager, sound detail or live fragment. The UI parameters are generated from the section id,
 * and their mSectionId drives every settings lookup.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

// --- SOUND TITLE INDICATOR ---
// ====================================================================
class TransversalPlayerSoundTitleIndicator(
    dataObject: PlayerSound, private val cellWidthLiveData: LiveData<Int>):
    GBRecyclerViewIndicator<TransversalPlayerSoundTitleView, PlayerSound,
            TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams>
        (dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
                          uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
                             adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams,
                             position: Int, columnPosition: Int) {
        // The width is applied only once the LiveData holds a value; until then the text view
        // keeps its current width.
        if (cellWidthLiveData.value != null)
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title)!!.width = cellWidthLiveData.value!!
        var title: String?

        // Set corresponding title
        if (objectData.soundStreamType != SoundStreamType.SOUND &&
            Settings.getGbsettingsSectionsService(uiParameters.mSectionId) != SettingsConstants.Service.LIVEPLUS)
        {
            // This branch runs for any non-SOUND stream unless the section's service is LIVEPLUS.
            // It uses the section's live title, falling back to the plain section title when that
            // is not a valid string.
            title = Settings.getGbsettingsSectionsLivetitle(uiParameters.mSectionId)
            if (!Utils.isStringValid(title)) { title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId) }
        } else {
            // SOUND streams, and any stream in a LIVEPLUS section, show the sound's own title,
            // with the same section-title fallback.
            title= objectData.title
            if (!Utils.isStringValid(title)) { title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId) }
        }
        gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title)!!.text = title

        // Set corresponding title color
        if (objectData.soundStreamType == SoundStreamType.SOUND) {
            // Sound and live streams read different tint settings; any other stream type leaves
            // the text colour as it was.
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title)!!.setTextColor(Settings.getGbsettingsSectionDetailPlayertintcolor(uiParameters.mSectionId))
        } else if (objectData.soundStreamType == SoundStreamType.LIVE) {
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title)!!.setTextColor(Settings.getGbsettingsSectionsMiniplayertintcolor(uiParameters.mSectionId))
        }

        // Each refresh replaces the listener, and it navigates from whichever activity is in the
        // foreground at tap time.
        gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title)!!.setOnClickListener {
            if (shouldOpenSection()) {
                GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(), uiParameters.mSectionId)
            }
        }
    }

    /**
     * Each call builds a new parameter object and fills it from the section id.
     */
    override fun getUIParameters(sectionId: String?): TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams {
        val params = TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams()
        params.generateParameters(sectionId)
        return params
    }

    /**
     * Only fragments attached directly to the foreground FragmentActivity's support manager are
     * checked, not nested child fragments. A foreground activity that is not a FragmentActivity,
     * or is null, yields true.
     */
    private fun shouldOpenSection(): Boolean {
        val activity = GBApplication.getForegroundActivity()

        if (activity is FragmentActivity) {
            val fm = activity.supportFragmentManager
            val listFragments = fm.fragments
            for (fragment in listFragments) {
                if (fragment == null) continue
                if (fragment is SoundBaseListFragment    || fragment is SoundListPagerFragment ||
                    fragment is BaseSoundDetailFragment  || fragment is LiveClassicFragment)
                    return false
            }
        }
        return true
    }
}
