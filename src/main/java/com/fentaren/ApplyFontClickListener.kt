/*
 * On each click, passes 3 and "BebasNeue" to setFileName, then sets passwordSet to true.
 */
package com.fentaren

import android.view.View

internal object ApplyFontClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
        fentaren.settingsStore().setFileName(3, "BebasNeue")
        fentaren.passwordSet = true
    }
}
