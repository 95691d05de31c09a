/*
 * Handles the brightness toggle button, switching the stored level between off and 40 through
 * setBrightnessValue; fentaren's button wrapper then redraws every control from the store.
 */
package com.fentaren

import android.view.View

internal object BrightnessToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val value: Int

        // Toggles brightness. A positive level becomes 0, and zero or a negative level becomes 40.
        if (fentaren.settingsStore().BrightnessLevel > 0)
        {
            value = 0
        }
        else
        {
            value = 40
        }

        fentaren.settingsStore().setBrightnessValue(value)
    }
}
