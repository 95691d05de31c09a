package com.fentaren

import android.view.View

internal object Set205ClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Sets iconX to a fixed 205, then bumps widgetShadow.
        fentaren.settingsStore().iconX = 205
        fentaren.widgetShadow = fentaren.widgetShadow + 1
    }
}
