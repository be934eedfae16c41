/*
 * The states a player can be in: playing, paused, loading or stopped.
 */
package com.obvizo.v2.core.common.music

enum class PlayerStatus {
    PLAYING,
    PAUSED,
    LOADING,
    STOPPED
}
