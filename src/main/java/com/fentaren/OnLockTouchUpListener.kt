package com.fentaren

import android.view.MotionEvent
import android.view.View

internal object OnLockTouchUpListener :
    View.OnTouchListener {
    override fun onTouch(action: View, event: MotionEvent): Boolean {
        val lastAction = event.action
        val isRunService = OnLock_Service.Companion.dispatchTouch(
            lastAction,
            action,
            event
        )
        // Runs only when dispatchTouch returns false. On finger lift, if not paused, a PIN is set
        // and lastFrameTime is nonzero, the hide delay restarts from now.
        if (!isRunService) {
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
        // Always false, so the view never consumes the event.
        return false
    }
}
