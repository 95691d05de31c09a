package com.fentaren

import android.view.MotionEvent
import android.view.View

/**
 * Chỉ chuyển sự kiện chạm cho OnLock_Service xử lý, không làm gì thêm.
 */
internal object OnLockTouchForwarder :
    View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val lastAction = event.action

        // The result of dispatchTouch is ignored here, so no follow-up action ever runs.
        OnLock_Service.Companion.dispatchTouch(
            lastAction,
            view,
            event
        )

        // Trả về false để không tiêu thụ sự kiện
        return false
    }
}
