package com.fentaren

import android.widget.NumberPicker

internal object GridSizePickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // Returns early when unchanged, so gridSizeChanges is refreshed only on a real change.
        if (fentaren.settingsStore().GridSize == newVal) return
        fentaren.settingsStore().GridSize = newVal
        fentaren.gridSizeChanges = fentaren.gridSizeChanges + 1
    }
}
