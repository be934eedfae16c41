/*
 * Activity variant whose fragment factory simply defers to the toolbar-up sound detail activity.
 */
package com.obvizo.v2.core.sounds.detail.activities

import androidx.fragment.app.Fragment

class SoundPodcastDetailToolbarUpBannerActivity : SoundPodcastDetailToolbarUpActivity() {
    
    
    override fun newFragment(position: Int): Fragment {
        return super.newFragment(position)
    }

}
