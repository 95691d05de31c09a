/*
 * Reapplies control visibility from the enabled setting, passing false, unless the overlay is
 * already showing.
 */
package com.fentaren

internal object OnLockRestartTask :
    Runnable {
    override fun run() {
        if (OnLock_Service.Companion.isOverlayShowing) return
        OnLock_Service.Companion.updateControlVisibility(
            fentaren.companion.settings.isEnabled,
            false
        )
    }
}
