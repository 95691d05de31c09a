/*
 * Shows a full-screen 24-hour clock and guards leaving it with the PIN from the settings. onCreate
 * records itself in the companion's instance, so showPasswordDialog can attach its dialog there,
 * and finishes the placeholder activity that held the screen. A tap either finishes the clock at
 * once or keeps it open behind the PIN dialog; the right PIN sets fentaren.passwordSet, after
 * which later taps close it without asking.
 */
package com.fentaren

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextClock

/** The full-screen clock shown over the lock screen; a tap asks for the PIN or closes it. */
class CAlwaysclockFullscreen : Activity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        instance = this
        val brightness = fentaren.getSettings().BrightnessLevel
        // A level of 40 becomes a window brightness of 0.4; 0 keeps the system's brightness.
        if (brightness > 0) window.attributes = window.attributes.also { it.screenBrightness = brightness / 100f }
        val clock = TextClock(this)
        // Both patterns use HH, so the time is 24-hour whatever the system setting.
        clock.format12Hour = "HH:mm"
        clock.format24Hour = "HH:mm"
        clock.gravity = Gravity.CENTER
        clock.setTextColor(Color.WHITE)
        styleClock(clock)
        clock.setOnClickListener { if (!showPasswordDialog()) finish() }
        setContentView(clock)
        CAlwaysclockFullscreenDummy.getInstance()?.finish()
        if (intent.getBooleanExtra("m_bFirstScreenOn", false)) showPasswordDialog()
    }

    override fun onDestroy()
    {
        // Clears the reference only while it still points here, so a newer clock created before
        // this one is destroyed keeps its own.
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object
    {
        private var instance: CAlwaysclockFullscreen? = null
        private var dialog: AlertDialog? = null

        /**
         * False when no PIN is set or it was entered; else asks for it on the open clock (once)
         * and returns true. The dialog closing with the PIN typed closes the clock.
         */
        fun showPasswordDialog(): Boolean
        {
            val pin = fentaren.getSettings().getLockOption()
            if (pin.isEmpty() || fentaren.passwordSet) return false
            val activity = instance
            // With no open clock, or a dialog already up, nothing new is shown, but true still
            // reports that the PIN is needed, so the tap doesn't close the clock.
            if (activity == null || dialog != null) return true
            val field = EditText(activity)
            field.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            dialog = AlertDialog.Builder(activity).setTitle("PIN").setView(field)
                .setPositiveButton("OK", ConfirmDialogClickListener)
                .setNegativeButton("Cancel", CancelDialogClickListener)
                .setNeutralButton("Close", DismissDialogClickListener)
                .setOnDismissListener {
                    // Cleared first so a later tap can open a new dialog, whichever button or back
                    // press closed this one.
                    dialog = null
                    if (field.text.toString() == pin)
                    {
                        fentaren.passwordSet = true
                        activity.finish()
                    }
                }.show()
            return true
        }
    }
}
