/*
 * Passes seek bar progress to setSpeed only for user moves. Unlike the speed picker, it makes no
 * Gap comparison first.
 */
package com.fentaren

import android.widget.SeekBar

class SpeedSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().setSpeed(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
