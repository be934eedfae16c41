/*
 * A function object that passes a clicked position, with true, to
 * GBSoundPlayerManager.playByIndex.
 */
package com.obvizo.v2.core.common.music.ui

import com.obvizo.v2.core.common.music.GBSoundPlayerManager

internal object TransversalPlayerViewConfigureSoundTitleRecyclerViewClosure : (Int) -> Unit {
    override fun invoke(position: Int) {
        GBSoundPlayerManager.playByIndex(position, true)
    }
}
