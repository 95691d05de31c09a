package com.fentaren

import android.view.View

internal object GridSizeToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val settings: com.fentaren.SettingsStore
        val value: Int

        // Toggles GridSize. A positive value becomes 0, and zero or a negative value becomes 4.
        if (fentaren.settingsStore().GridSize > 0)
        {
            settings = fentaren.settingsStore()
            value = 0
        }
        else
        {
            settings = fentaren.settingsStore()
            value = 4
        }

        settings.GridSize = value

        // gridSizeChanges is refreshed after every click.
        fentaren.gridSizeChanges = fentaren.gridSizeChanges + 1

    }
}
