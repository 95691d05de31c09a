/*
 * Handles the count toggle button: writes 0 or 3 straight into the store's count field, with no
 * setter, and counts the click in countChanges.
 */
package com.fentaren

import android.view.View

internal object CountToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val value: Int

        // Toggles count. A positive value becomes 0, and zero or a negative value becomes 3.
        if (fentaren.settingsStore().count > 0)
        {
            value = 0
        }
        else
        {
            value = 3
        }

        fentaren.settingsStore().count = value

        // Bumped on every click, whichever branch ran.
        fentaren.countChanges = fentaren.countChanges + 1

    }
}
