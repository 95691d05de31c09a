// Stand-in for the ad SDK's listener of the ad state (see b_2).
package com.google.android.gms.ads.y

interface c_2
{
    fun a(adState: b_2)
}
