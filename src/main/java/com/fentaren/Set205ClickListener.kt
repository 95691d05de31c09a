package com.fentaren

import android.view.View

internal object Set205ClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Sets iconX to a fixed 205, then refreshes widgetShadow from stepCount.
        fentaren.settingsStore().iconX = 205
        fentaren.widgetShadow = fentaren.stepCount + 1
    }
}
