/*
 * A stateless singleton click listener that resumes playback through GBSoundPlayerManager,
 * whichever view was clicked.
 */
package com.obvizo.v2.core.common.music.ui

import android.view.View
import com.obvizo.v2.core.common.music.GBSoundPlayerManager

internal object TransversalPlayerViewOnPlayClickListenerClosure : View.OnClickListener {
    override fun onClick(v: View) {
        GBSoundPlayerManager.resume()
    }
}
