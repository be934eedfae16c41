/*
 * Sends a spoken announcement through the system accessibility service, doing nothing when there
 * is no context, Utils.isStringNonNull rejects the message, or accessibility is turned off.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityUtils {

    companion object {
        fun announceAccessibilityEvent(context: Context?, message: String?) {
            if (context == null || Utils.isStringNonNull(message).not()) return

            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (!accessibilityManager.isEnabled) {
                return
            }
            GBLog.d("AccessibilityUtils", "Announcing: $message")
            // An announcement event carrying the message is read out by whichever accessibility
            // service is running.
            val accessibilityEvent: AccessibilityEvent = AccessibilityEvent.obtain()
            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            accessibilityEvent.text.add(message)
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
        }
    }

}
