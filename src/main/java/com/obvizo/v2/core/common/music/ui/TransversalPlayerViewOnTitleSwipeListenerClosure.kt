/*
 * Turns a horizontal drag on a view into a swipe callback on the player view. The starting x is
 * kept in the player's mLastPositionX between events. Down records it, and other events record it
 * only when it is unset. Up compares the release point with it, picks a direction and resets it to
 * zero.
 */
package com.obvizo.v2.core.common.music.ui

import android.view.MotionEvent
import android.view.View

internal class TransversalPlayerViewOnTitleSwipeListenerClosure(private val playerView: TransversalPlayerView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> playerView.mLastPositionX = event.x
            MotionEvent.ACTION_UP -> {
                // Zero means no start was recorded, so a drag that began exactly at x 0 is not
                // treated as a swipe.
                if (playerView.mLastPositionX != 0F) {
                    val currentPositionX = event.x
                    // Ending right of the start, for example going from 40 to 200, calls
                    // onSwipeToLeft; equal positions call neither callback.
                    if (currentPositionX > playerView.mLastPositionX) {
                        playerView.onSwipeToLeft()
                    } else if (currentPositionX < playerView.mLastPositionX) {
                        playerView.onSwipeToRight()
                    }
                }
                playerView.mLastPositionX = 0F
            }
            else ->
                if (playerView.mLastPositionX == 0F)
                    playerView.mLastPositionX = event.x
        }
        // Returning false leaves the event unconsumed, so the touched view still gets it.
        return false
    }
}
