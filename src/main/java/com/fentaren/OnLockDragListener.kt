/*
 * Turns a drag on the overlay into a stored position: each move maps the raw touch point outward
 * from the screen centre, clamps it to the screen, scales it to 0..200 and writes it to the dial,
 * hands or general position in the shared settings. Up or cancel resets the service's position
 * state and saves the settings to XML. Every path returns false, so the view's own touch handling
 * still runs.
 */
package com.fentaren

import android.view.MotionEvent
import android.view.View

internal object OnLockDragListener :
    View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        var w: Float
        var h: Float
        // A hidden dial, or a true result from showPasswordDialog(), drops the event before any
        // setting changes.
        if (OnLock_Service.Companion.isDialHidden) return false
        if (CAlwaysclockFullscreen.showPasswordDialog()) {
            return false
        }

        val lastAction: Int = event.action
        when (lastAction) {
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                // The touch lock blocks only moves; an up or cancel still resets and saves.
                if (fentaren.companion.settings.isTouchLocked) {
                    return false
                }
                val x: Float = event.rawX
                val y: Float = event.rawY

                // Tính vị trí mới, khuếch đại khoảng cách so với tâm màn hình
                val diffX: Float
                val diffY: Float
                // Each axis is pushed away from the screen centre in proportion to the point's
                // distance from it, using scaleFactor for x and touchScale for y, so the finger
                // need not reach the edge.
                if (fentaren.companion.settings.isCircularDial) {
                    if (x > OnLock_Service.Companion.screenWidth / 2) {
                        diffX =
                            x + OnLock_Service.Companion.screenWidth / 2 * OnLock_Service.Companion.scaleFactor * (x - OnLock_Service.Companion.screenWidth / 2) / (OnLock_Service.Companion.screenWidth / 2)
                    } else {
                        diffX =
                            x - 200 * OnLock_Service.Companion.scaleFactor * (OnLock_Service.Companion.screenWidth / 2 - x) / (OnLock_Service.Companion.screenWidth / 2)
                    }
                    if (y > OnLock_Service.Companion.screenHeight / 2) {
                        diffY =
                            y + OnLock_Service.Companion.screenWidth / 2 * OnLock_Service.Companion.touchScale * (y - OnLock_Service.Companion.screenHeight / 2) / (OnLock_Service.Companion.screenHeight / 2)
                    } else {
                        diffY =
                            y - 200 * OnLock_Service.Companion.touchScale * (OnLock_Service.Companion.screenHeight / 2 - y) / (OnLock_Service.Companion.screenHeight / 2)
                    }
                } else {
                    // Example with screenWidth 1080 and scaleFactor 1: x = 810 gives 810 + 50 *
                    // 270 / 540 = 835, while x = 270 gives 270 - 200 * 270 / 540 = 170.
                    if (x > OnLock_Service.Companion.screenWidth / 2) {
                        diffX =
                            x + 50 * OnLock_Service.Companion.scaleFactor * (x - OnLock_Service.Companion.screenWidth / 2) / (OnLock_Service.Companion.screenWidth / 2)
                    } else {
                        diffX =
                            x - 200 * OnLock_Service.Companion.scaleFactor * (OnLock_Service.Companion.screenWidth / 2 - x) / (OnLock_Service.Companion.screenWidth / 2)
                    }
                    if (y > OnLock_Service.Companion.screenHeight / 2) {
                        diffY =
                            y + 100 * OnLock_Service.Companion.touchScale * (y - OnLock_Service.Companion.screenHeight / 2) / (OnLock_Service.Companion.screenHeight / 2)
                    } else {
                        diffY =
                            y - 200 * OnLock_Service.Companion.touchScale * (OnLock_Service.Companion.screenHeight / 2 - y) / (OnLock_Service.Companion.screenHeight / 2)
                    }
                }
                // Amplified values can fall outside the screen, so each is clamped to
                // 0..screenWidth and 0..screenHeight, which keeps the stored ratio within 0..200.
                w = if (diffX > OnLock_Service.Companion.screenWidth) {
                    OnLock_Service.Companion.screenWidth.toFloat()
                } else {
                    if (diffX < 0) 0f else diffX
                }
                h = if (diffY > OnLock_Service.Companion.screenHeight) {
                    OnLock_Service.Companion.screenHeight.toFloat()
                } else {
                    if (diffY < 0) 0f else diffY
                }
                // Vị trí được lưu theo tỉ lệ 0..200 của kích thước màn hình
                if (fentaren.companion.settings.isDialMode) {
                    // Continuing the example, w = 835 on a 1080-wide screen stores 835 / 1080 *
                    // 200 = 154.6, truncated to 154 by toInt().
                    fentaren.companion.settings.setDialX((w / OnLock_Service.Companion.screenWidth * 200.0f).toInt())
                    fentaren.companion.settings.setDialY((h / OnLock_Service.Companion.screenHeight * 200.0f).toInt())
                    fentaren.companion.setFaceColor(fentaren.companion.getFaceColor() + 1)
                    fentaren.companion.setHandsStyle(fentaren.companion.getHandsStyle() + 1)
                    return false
                } else {
                    // The hands position is written only while the screen is on; otherwise the
                    // move lands in the general position, even in hands mode.
                    if (fentaren.companion.settings.isHandsMode && OnLock_Service.Companion.isScreenOn()) {
                        fentaren.companion.settings.setHandsX((w / OnLock_Service.Companion.screenWidth * 200.0f).toInt())
                        fentaren.companion.settings.setHandsY((h / OnLock_Service.Companion.screenHeight * 200.0f).toInt())
                    } else {
                        fentaren.companion.settings.setPosX((w / OnLock_Service.Companion.screenWidth * 200.0f).toInt())
                        fentaren.companion.settings.setPosY((h / OnLock_Service.Companion.screenHeight * 200.0f).toInt())
                    }
                }
                fentaren.companion.setMarginTop(fentaren.companion.getMarginTop() + 1)
                fentaren.companion.setShakeSensitivity(fentaren.companion.getShakeSensitivity() + 1)
                return false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Settings are saved only on up or cancel, not on every move, so moves alone
                // change them only in memory.
                OnLock_Service.Companion.resetPosition()
                fentaren.companion.saveSettingsToXml(view.context)
            }
        }
        return false
    }
}
