/*
 * Holds every user setting in public @JvmField fields so fentaren's companion can save and load
 * them by reflection, one preference per field. Field names are the saved keys: loadSettings looks
 * each stored key up with getDeclaredField, which throws when no field has that name, so renaming
 * a field needs care. The setters and getters are plain wrappers.
 */
package com.fentaren

/**
 * The app's one settings object. Every field is saved and loaded by name
 * (fentaren.saveSettingsToXml, fentaren.loadSettings); positions are 0..200 of the screen size.
 */
class SettingsStore
{
    // 0 leaves the system's brightness.
    @JvmField var BrightnessLevel = 0
    @JvmField var GridSize = 0
    @JvmField var Gap = 0
    @JvmField var count = 0
    @JvmField var iconX = 0
    @JvmField var Bitrate = 0
    // Clock text size in percent of the normal size.
    @JvmField var textSize = 100
    // Font file names (in assets/fonts, without ".ttf") by text slot; the clock's time uses slot 3.
    @JvmField var fileNames = arrayOf("", "", "", "")
    @JvmField var isVibrate = false
    @JvmField var isEnabled = true
    @JvmField var isTouchLocked = false
    @JvmField var isCircularDial = false
    @JvmField var isDialMode = false
    @JvmField var isHandsMode = false
    @JvmField var dialX = 100
    @JvmField var dialY = 100
    @JvmField var handsX = 100
    @JvmField var handsY = 100
    @JvmField var posX = 100
    @JvmField var posY = 100
    // The PIN; "" is none.
    @JvmField var lockOption = ""
    @JvmField var sensorEnabled = true
    @JvmField var batteryShown = true
    @JvmField var temperatureShown = true
    @JvmField var disableRestricted = false
    @JvmField var autoDetectEnabled = true

    // Computed, with no backing field, so reflection never saves or loads it.
    val isRecording get() = OnLock_Service.isRecording()
    // Any PIN longer than 0 makes updateDisplay hide the clock after ten idle seconds.
    val pinLength get() = lockOption.length

    fun setBrightnessValue(value: Int) { BrightnessLevel = value }
    fun setSpeed(value: Int) { Gap = value }
    fun setBitrate(value: Int) { Bitrate = value }
    fun setTextSize(percent: Int) { textSize = percent }
    // Index must be 0..3, the array's fixed size; saving joins the names with "/", so ["", "", "",
    // "digital"] saves as "///digital" and splits back into the same four, while a name holding
    // "/" would load as extra slots.
    fun setFileName(index: Int, name: String) { fileNames[index] = name }
    fun setVibrateValue(on: Boolean) { isVibrate = on }

    // Switching vibration on gives one short vibration now, as a sample.
    fun setVibrate(on: Boolean) { if (on) vibrate(fentaren.scrollView()!!.context) }
    fun setEnabled(on: Boolean) { isEnabled = on }
    fun setDialX(value: Int) { dialX = value }
    fun setDialY(value: Int) { dialY = value }
    fun setHandsX(value: Int) { handsX = value }
    fun setHandsY(value: Int) { handsY = value }
    fun setPosX(value: Int) { posX = value }
    fun setPosY(value: Int) { posY = value }
    fun getLockOption() = lockOption
    fun isSensorEnabled() = sensorEnabled
    fun isBatteryShown() = batteryShown
    fun isTemperatureShown() = temperatureShown
    fun isDisableRestricted() = disableRestricted
    fun isAutoDetectEnabled() = autoDetectEnabled
}
