/*
 * Holds playlist options; loop defaults to true unless set otherwise.
 */
package com.obvizo.v2.core.common.music

data class PlaylistOptions(
    val loop: Boolean = true
)
