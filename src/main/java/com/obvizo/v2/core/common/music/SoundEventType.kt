/*
 * The kinds of sound playback event, from nothing playing to finished.
 */
package com.obvizo.v2.core.common.music

enum class SoundEventType {
    NOTHING_PLAYING,
    SOUND_CHANGED,
    SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER,
    SOUND_PLAYING,
    SOUND_PAUSED,
    SOUND_LOADING,
    SOUND_FINISHED
}
