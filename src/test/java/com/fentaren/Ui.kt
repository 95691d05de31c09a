/*
 * All helpers work on the shared static fentaren state or on a view passed in, so every test class
 * calls resetApp() before each test.
 */
package com.fentaren

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar

/** Test helpers: a fresh app state, and a user's touches, drags and picks. */
fun resetApp()
{
    // Copies each declared field from a new SettingsStore into the shared one, so every setting
    // goes back to its constructor default.
    for (field in SettingsStore::class.java.declaredFields) field.set(fentaren.settings, field.get(SettingsStore()))
    fentaren.passwordSet = false
    fentaren.setActive(false)
}

/**
 * Sends one event at time 0, with no ACTION_DOWN before it.
 */
fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) =
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

fun dragToEnd(bar: SeekBar)
{
    touch(bar, MotionEvent.ACTION_DOWN, 0f)
    touch(bar, MotionEvent.ACTION_MOVE, bar.width.toFloat())
    touch(bar, MotionEvent.ACTION_UP, bar.width.toFloat())
}

// Types the value into the picker's field, as a user does, and leaves the field.
fun pick(picker: NumberPicker, value: Int)
{
    val field = picker.getChildAt(0) as EditText
    field.requestFocus()
    field.setText("$value")
    field.clearFocus()
}
