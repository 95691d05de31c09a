package com.fentaren

import android.widget.NumberPicker

internal object IconXPickerListenerAlt : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // When iconX already equals the picked value, neither iconX nor widgetShadow is
        // touched.
        if (fentaren.settingsStore().iconX == newVal) return
        fentaren.settingsStore().iconX = newVal
        fentaren.widgetShadow = fentaren.widgetShadow + 1
    }
}
