package com.fentaren

import android.view.View

internal object BrightnessToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val settings: com.fentaren.SettingsStore
        val value: Int

        // Toggles brightness. A positive level becomes 0, and zero or a negative level becomes 40.
        if (fentaren.settingsStore().BrightnessLevel > 0)
        {
            settings = fentaren.settingsStore()
            value = 0
        }
        else
        {
            settings = fentaren.settingsStore()
            value = 40
        }

        settings.setBrightnessValue(value)
    }
}
