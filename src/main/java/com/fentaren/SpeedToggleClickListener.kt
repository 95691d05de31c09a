package com.fentaren

import android.view.View

internal object SpeedToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val settings: com.fentaren.SettingsStore
        val value: Int

        // Toggles Gap through setSpeed. A positive value becomes 0, and zero or a negative value
        // becomes 1.
        if (fentaren.settingsStore().Gap > 0)
        {
            settings = fentaren.settingsStore()
            value = 0
        }
        else
        {
            settings = fentaren.settingsStore()
            value = 1
        }

        settings.setSpeed(value)
    }
}
