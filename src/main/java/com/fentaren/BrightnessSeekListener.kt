/*
 * Writes seek bar progress to the stored brightness only when the user moved it; progress set from
 * code, and touch start and stop, change nothing.
 */
package com.fentaren

import android.widget.SeekBar

class BrightnessSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().setBrightnessValue(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
