/*
 * Handles the grid size toggle button: sets the store's GridSize to 0 or 4 directly and counts the
 * click; fentaren's button wrapper then shows the store again.
 */
package com.fentaren

import android.view.View

internal object GridSizeToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val value: Int

        // Toggles GridSize. A positive value becomes 0, and zero or a negative value becomes 4.
        if (fentaren.settingsStore().GridSize > 0)
        {
            value = 0
        }
        else
        {
            value = 4
        }

        fentaren.settingsStore().GridSize = value

        // gridSizeChanges is refreshed after every click.
        fentaren.gridSizeChanges = fentaren.gridSizeChanges + 1

    }
}
