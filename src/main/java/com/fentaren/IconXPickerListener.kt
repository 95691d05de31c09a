package com.fentaren

import android.widget.NumberPicker

internal object IconXPickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // When LineWidth already equals the picked value, neither iconX nor widgetShadow is
        // touched.
        if (fentaren.settingsStore().LineWidth == newVal) return
        fentaren.settingsStore().iconX = newVal
        fentaren.widgetShadow = fentaren.stepCount + 1
    }
}
