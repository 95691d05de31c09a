/*
 * Passes seek bar progress to setTextSize only for user moves. A progress set from code skips that
 * write but still increments textSizeChanges, and touch start and stop do nothing.
 */
package com.fentaren

import android.widget.SeekBar

class TextSizeSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().setTextSize(progress)
        }
        // textSizeChanges refreshes on every progress change.
        fentaren.textSizeChanges = fentaren.textSizeChanges + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
