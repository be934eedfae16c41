/*
 * Tells a recorded sound apart from a live stream.
 */
package com.obvizo.v2.core.common.music

enum class SoundStreamType {
    SOUND,
    LIVE
}
