/*
 * Runs the settings screen and owns the app-wide settings object. onCreate loads saved preferences
 * into that object, binds each seek bar, number picker and button to it, and pairs every control
 * with a getter so showSettings can copy the store back into all of them after any button click.
 * The store is written to shared preferences on every onPause; start launches the overlay service
 * once until that service reports itself stopped through setActive(false).
 */
package com.fentaren

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.SeekBar
import com.google.android.gms.ads.y.b_2

/**
 * The settings screen (the launcher activity); its companion holds the app's state and starts the
 * overlay service.
 */
class fentaren : Activity()
{
    /**
     * Each control paired with a getter over the shared store, so showSettings can refresh all of
     * them in one pass.
     */
    private val seeks = ArrayList<Pair<SeekBar, () -> Int>>()
    private val pickers = ArrayList<Pair<NumberPicker, () -> Int>>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Loaded before the controls are bound so their first values are the saved ones; the store
        // is one shared object, so this also changes what the service reads.
        loadSettings(this)
        setContentView(R.layout.settings)
        scroll = findViewById(R.id.scroll)
        b_2.init(AdStateListener)
        val s = settings
        seek(R.id.brightness_seek, 100, BrightnessSeekListener()) { s.BrightnessLevel }
        seek(R.id.count_seek, 10, CountSeekListener()) { s.count }
        seek(R.id.grid_seek, 10, GridSizeSeekListener()) { s.GridSize }
        seek(R.id.icon_seek, 400, IconXSeekListener()) { s.iconX }
        seek(R.id.speed_seek, 10, SpeedSeekListener()) { s.Gap }
        seek(R.id.text_seek, 200, TextSizeSeekListener()) { s.textSize }
        picker(R.id.brightness_picker, 100, BrightnessPickerListener) { s.BrightnessLevel }
        picker(R.id.grid_picker, 10, GridSizePickerListener) { s.GridSize }
        picker(R.id.icon_picker, 400, IconXPickerListener) { s.iconX }
        picker(R.id.speed_picker, 10, SpeedPickerListener) { s.Gap }
        picker(R.id.bitrate_picker, 100, BitratePickerListener) { s.Bitrate }
        button(R.id.brightness_toggle, BrightnessToggleClickListener)
        button(R.id.count_toggle, CountToggleClickListener)
        button(R.id.grid_toggle, GridSizeToggleClickListener)
        button(R.id.icon_set, Set205ClickListener)
        button(R.id.speed_toggle, SpeedToggleClickListener)
        button(R.id.text_reset, TextSizeResetClickListener)
        button(R.id.font, ApplyFontClickListener)
        button(R.id.vibrate, VibrateToggleClickListener)
        button(R.id.start) { start(this) }
        // The field writes the store on every edit, so an emptied field means no PIN from then on;
        // it reaches storage at the next onPause.
        val pin = findViewById<EditText>(R.id.pin)!!
        pin.setText(s.lockOption)
        pin.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable) { s.lockOption = text.toString() }
        })
        showSettings()
    }

    private fun seek(id: Int, max: Int, listener: SeekBar.OnSeekBarChangeListener, value: () -> Int)
    {
        val bar = findViewById<SeekBar>(id)!!
        // A seek bar's minimum is 0, so each bar spans 0..max, and setting progress clamps values
        // outside that range.
        bar.max = max
        bar.setOnSeekBarChangeListener(listener)
        seeks.add(bar to value)
    }

    private fun picker(id: Int, max: Int, listener: NumberPicker.OnValueChangeListener, value: () -> Int)
    {
        val picker = findViewById<NumberPicker>(id)!!
        picker.maxValue = max
        // Picker and seek bar changes don't pass through the button wrapper, so their listeners
        // alone update the store and no showSettings follows.
        picker.setOnValueChangedListener(listener)
        pickers.add(picker to value)
    }

    // A click runs the given listener, then every control shows the store again.
    private fun button(id: Int, listener: View.OnClickListener) =
        findViewById<Button>(id)!!.setOnClickListener { listener.onClick(it); showSettings() }

    private fun showSettings()
    {
        // Setting progress while the listeners are attached reports the change to them with
        // fromUser false.
        for ((bar, value) in seeks) bar.progress = value()
        for ((picker, value) in pickers) picker.value = value()
        findViewById<Button>(R.id.vibrate)!!.text = if (settings.isVibrate) "Vibrate: on" else "Vibrate: off"
    }

    override fun onResume()
    {
        super.onResume()
        mode = 1
    }

    override fun onPause()
    {
        mode = 0
        // The whole store is saved every time the screen leaves the foreground, whichever controls
        // changed.
        saveSettingsToXml(this)
        super.onPause()
    }

    override fun onDestroy()
    {
        // After this scrollView() returns null, so callers that use it with !!, such as the
        // vibrate button's handler and SettingsStore.setVibrate, need the screen alive.
        scroll = null
        super.onDestroy()
    }

    companion object companion
    {
        // One instance for the whole process; loadSettings changes it in place, so references
        // taken earlier see the loaded values.
        @JvmField val settings = SettingsStore()
        private var scroll: ScrollView? = null
        private var mode = 0
        private var active = false
        private var faceColor = 0
        private var handsStyle = 0
        private var marginTop = 0
        private var shakeSensitivity = 0

        // Change counters, bumped by the settings' listeners.
        var countChanges = 0
        var gridSizeChanges = 0
        var iconXChanges = 0
        var textSizeChanges = 0
        var bitrateChanges = 0
        var vibrateChanges = 0

        // The PIN was entered since the last lock.
        var passwordSet = false

        fun settingsStore() = settings
        fun getSettings() = settings
        fun scrollView() = scroll

        // 1 while the settings screen is resumed.
        fun getMode() = mode
        fun setActive(on: Boolean) { active = on }

        fun start(context: Context)
        {
            // active stays true until the service's onDestroy calls setActive(false), so repeated
            // taps on Start send one start.
            if (active) return
            active = true
            val intent = Intent(context, OnLock_Service::class.java)
            // From Android O the service must call startForeground soon after this, which its
            // onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent) else context.startService(intent)
        }

        fun stop(context: Context) = context.stopService(Intent(context, OnLock_Service::class.java))

        fun getFaceColor() = faceColor
        fun setFaceColor(value: Int) { faceColor = value }
        fun getHandsStyle() = handsStyle
        fun setHandsStyle(value: Int) { handsStyle = value }
        fun getMarginTop() = marginTop
        fun setMarginTop(value: Int) { marginTop = value }
        fun getShakeSensitivity() = shakeSensitivity
        fun setShakeSensitivity(value: Int) { shakeSensitivity = value }

        // Kept as a shared preferences XML file named settings, private to the app.
        private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

        // Writes every field of the store under its own name.
        fun saveSettingsToXml(context: Context)
        {
            val editor = prefs(context).edit()
            // Int, Boolean and String values are stored as they are, the font array as one string
            // joined with "/", and fields of any other type are left out.
            for (field in SettingsStore::class.java.declaredFields) when (val value = field.get(settings))
            {
                is Int -> editor.putInt(field.name, value)
                is Boolean -> editor.putBoolean(field.name, value)
                is String -> editor.putString(field.name, value)
                is Array<*> -> editor.putString(field.name, value.joinToString("/"))
            }
            // apply writes to disk in the background and returns at once.
            editor.apply()
        }

        fun loadSettings(context: Context)
        {
            // Only stored keys are applied; a setting never saved keeps its value in memory.
            for ((name, value) in prefs(context).all)
            {
                val field = SettingsStore::class.java.getDeclaredField(name)
                // Arrays come back by splitting on "/", so four empty names, saved as "///", load
                // as four empty strings; every other value is set with the type it was saved as.
                field.set(settings, if (field.type.isArray) (value as String).split("/").toTypedArray() else value)
            }
        }
    }
}

/** Scrolls so that row [row] of the column (the last when there are fewer) is [offset] px below the top. */
fun ScrollView.setPosition(row: Int, offset: Int)
{
    // The scroll view's one child must be a ViewGroup with at least one row; asking for row 24
    // with 20 rows clamps to index 19.
    val column = getChildAt(0) as ViewGroup
    scrollTo(0, column.getChildAt(minOf(row, column.childCount - 1)).top - offset)
}
