/*
 * Passes each touch to the service's dispatcher; an unhandled up while not paused, with a PIN set
 * and a nonzero lastFrameTime, stamps the current time as the hide-delay start. Unlike the tap
 * listener it never toggles recording, and it always returns false.
 */
package com.fentaren

import android.view.MotionEvent
import android.view.View

internal object OnLockTouchUpListener :
    View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val lastAction = event.action
        val handled = OnLock_Service.Companion.dispatchTouch(
            lastAction,
            view,
            event
        )
        if (!handled) {
            if (lastAction == MotionEvent.ACTION_UP) {
                if (!OnLock_Service.Companion.isPaused) {
                    if (fentaren.companion.settings.pinLength > 0) {
                        if (OnLock_Service.lastFrameTime != 0L) {
                            OnLock_Service.setHideDelayStart(System.currentTimeMillis())
                        }
                    }
                }
            }
        }
        return false
    }
}
