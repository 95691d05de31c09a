package com.fentaren

import android.widget.NumberPicker

internal object BitratePickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // Returns early on an unchanged value, so bitrateChanges only moves on a real change.
        if (fentaren.settingsStore().Bitrate == newVal) return
        fentaren.settingsStore().setBitrate(newVal)
        fentaren.bitrateChanges = fentaren.bitrateChanges + 1
    }
}
