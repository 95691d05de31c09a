/*
 * Passes each touch to the service's dispatcher first; an unhandled up either stamps the
 * hide-delay start, when a PIN is set and lastFrameTime is nonzero, or toggles recording when no
 * PIN is set. It always returns false.
 */
package com.fentaren

import android.view.MotionEvent
import android.view.View

internal object OnLockTapListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val lastAction = event.action
        val handled = OnLock_Service.Companion.dispatchTouch(
            lastAction,
            view,
            event
        )
        if (!handled) {
            if (lastAction == MotionEvent.ACTION_UP) {
                if (fentaren.companion.settings.pinLength > 0) {
                    if (OnLock_Service.lastFrameTime != 0L) {
                        OnLock_Service.setHideDelayStart(System.currentTimeMillis())
                    }
                } else {
                    OnLock_Service.Companion.onRecordingToggle()
                }
            }
        }

        return false
    }
}
