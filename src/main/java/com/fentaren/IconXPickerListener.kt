package com.fentaren

import android.widget.NumberPicker

internal object IconXPickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // When iconX already equals the picked value, neither iconX nor iconXChanges is
        // touched.
        if (fentaren.settingsStore().iconX == newVal) return
        fentaren.settingsStore().iconX = newVal
        fentaren.iconXChanges = fentaren.iconXChanges + 1
    }
}
