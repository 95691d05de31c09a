/*
 * Clears the selected dial to -1 and locks rotation when run.
 */
package com.fentaren

internal object OnLockResetTask : Runnable {
    override fun run() {
        OnLock_Service.Companion.setSelectedDial(-1)
        OnLock_Service.Companion.setRotationLocked(true)
    }
}
