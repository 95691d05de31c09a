/*
 * Handles the speed toggle button, switching the store's Gap between 0 and 1; the speed seek bar
 * and picker show the new value once the button wrapper redraws.
 */
package com.fentaren

import android.view.View

internal object SpeedToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val value: Int

        // Toggles Gap through setSpeed. A positive value becomes 0, and zero or a negative value
        // becomes 1.
        if (fentaren.settingsStore().Gap > 0)
        {
            value = 0
        }
        else
        {
            value = 1
        }

        fentaren.settingsStore().setSpeed(value)
    }
}
