/*
 * Keeps the podcast player view as a separate type for SoundCloud details; its three constructors
 * only forward to the parent, so it has the same layout and behaviour.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.util.AttributeSet

/**
 * Player of the SoundCloud details
 */
class SoundCloudPlayer : SoundPodcastPlayer {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)
}
