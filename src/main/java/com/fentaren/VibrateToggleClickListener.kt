/*
 * Handles the vibrate button: flips the stored flag, scrolls the settings screen to row 24 or 25
 * depending on the new state, and counts the click; fentaren's showSettings then relabels the
 * button as on or off.
 */
package com.fentaren

import android.view.View

internal object VibrateToggleClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Flips isVibrate. setVibrate(true) runs only when switching on while not recording.
        if (fentaren.settingsStore().isVibrate)
        {
            fentaren.settingsStore().setVibrateValue(false)
            // The !! throws if scrollView() returns null, so it must be set before this click.
            fentaren.scrollView()!!.setPosition(25, 0)
        }
        else
        {
            if (!fentaren.settingsStore().isRecording)
            {
                fentaren.settingsStore().setVibrate(true)
            }
            fentaren.settingsStore().setVibrateValue(true)
            fentaren.scrollView()!!.setPosition(24, 0)
        }

        // Runs on both branches, so vibrateChanges changes on every click.
        fentaren.vibrateChanges = fentaren.vibrateChanges + 1

    }
}
