/*
 * Toggles the enabled setting on click, saves the settings to XML, then updates control visibility
 * with the new state and true.
 */
package com.fentaren

import android.view.View

internal object OnLockClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        fentaren.companion.settings.setEnabled(!fentaren.companion.settings.isEnabled)

        fentaren.companion.saveSettingsToXml(view.context)
        OnLock_Service.Companion.updateControlVisibility(
            fentaren.companion.settings.isEnabled,
            true
        )
    }
}
