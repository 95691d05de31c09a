package com.fentaren

import android.view.View

internal object CountToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val settings: com.fentaren.SettingsStore
        val value: Int

        // Toggles count. A positive value becomes 0, and zero or a negative value becomes 3.
        if (fentaren.settingsStore().count > 0)
        {
            settings = fentaren.settingsStore()
            value = 0
        }
        else
        {
            settings = fentaren.settingsStore()
            value = 3
        }

        settings.count = value

        // Bumped on every click, whichever branch ran.
        fentaren.countChanges = fentaren.countChanges + 1

    }
}
