/*
 * Copies seek bar progress into iconX only for user moves. It has no equality check like the iconX
 * picker listeners, so a progress set from code still increments iconXChanges while leaving iconX
 * untouched.
 */
package com.fentaren

import android.widget.SeekBar

class IconXSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().iconX = progress
        }
        // iconXChanges refreshes on every progress change.
        fentaren.iconXChanges = fentaren.iconXChanges + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
