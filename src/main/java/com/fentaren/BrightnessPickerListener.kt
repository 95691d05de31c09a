/*
 * Handles the brightness number picker: copies each newly picked value into the store's brightness
 * level, which the full-screen clock reads in its onCreate.
 */
package com.fentaren

import android.widget.NumberPicker

internal object BrightnessPickerListener : NumberPicker.OnValueChangeListener
{
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    {
        // Skips the store write when the picked value already equals the stored brightness.
        if (fentaren.settingsStore().BrightnessLevel == newVal) return
        fentaren.settingsStore().setBrightnessValue(newVal)
    }
}
