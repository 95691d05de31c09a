/*
 * Stores seek bar progress as count only for user moves, but counts every progress change in
 * countChanges.
 */
package com.fentaren

import android.widget.SeekBar

class CountSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().count = progress
        }
        // Sits outside the fromUser check, so a progress set from code also increments
        // countChanges without touching count.
        fentaren.countChanges = fentaren.countChanges + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
