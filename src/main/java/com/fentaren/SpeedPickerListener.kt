/*
 * Passes each newly picked value to setSpeed, unless the store's Gap already equals that value.
 */
package com.fentaren

import android.widget.NumberPicker

internal object SpeedPickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        if (fentaren.settingsStore().Gap == newVal) return
        fentaren.settingsStore().setSpeed(newVal)
    }
}
