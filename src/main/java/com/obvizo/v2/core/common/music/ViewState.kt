/*
 * The two states a view can take: visible or standby.
 */
package com.obvizo.v2.core.common.music

enum class ViewState {
    VISIBLE,
    STANDBY
}
