/*
 * A dialog click listener whose onClick ignores both dialog and which.
 */
package com.fentaren

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
    }
}
