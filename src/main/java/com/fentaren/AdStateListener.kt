/*
 * Implements c_2 with an empty a, so each adState passed in is ignored.
 */
package com.fentaren

import com.google.android.gms.ads.y.b_2
import com.google.android.gms.ads.y.c_2

internal object AdStateListener : c_2
{
    override fun a(adState: b_2)
    {

    }
}
