/*
 * Handles the text size reset button, putting the clock's size back to 100 percent, the store's
 * default.
 */
package com.fentaren

import android.view.View

internal object TextSizeResetClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Resets text size to 100, then bumps textSizeChanges.
        fentaren.settingsStore().setTextSize(100)
        fentaren.textSizeChanges = fentaren.textSizeChanges + 1
    }
}
