package com.fentaren

import android.view.View

internal object Set205ClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Sets iconX to a fixed 205, then bumps iconXChanges.
        fentaren.settingsStore().iconX = 205
        fentaren.iconXChanges = fentaren.iconXChanges + 1
    }
}
