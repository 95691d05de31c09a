/*
 * Copies seek bar progress into GridSize only for user moves. Unlike GridSizePickerListener, it
 * never compares with the stored value, so a progress set from code still bumps gridSizeChanges
 * while GridSize stays as it was.
 */
package com.fentaren

import android.widget.SeekBar

class GridSizeSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        if (fromUser)
        {
            fentaren.settingsStore().GridSize = progress
        }
        // gridSizeChanges refreshes on every progress change.
        fentaren.gridSizeChanges = fentaren.gridSizeChanges + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
