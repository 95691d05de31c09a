package com.fentaren

import android.widget.SeekBar

class TextSizeSeekListener : SeekBar.OnSeekBarChangeListener
{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        // Only user drags write the text size.
        if (fromUser)
        {
            fentaren.settingsStore().setTextSize3(progress)
        }
        // widgetMargin refreshes on every progress change.
        fentaren.widgetMargin = fentaren.widgetMargin + 1
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
