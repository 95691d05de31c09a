// Stand-in for the ad SDK's ad state, which the build cannot fetch: no ads are served here.
package com.google.android.gms.ads.y

class b_2(val adsLoaded: Boolean)
{
    companion object
    {
        /** Starts the ad SDK: here it reports at once that no ads are loaded. */
        fun init(listener: c_2) = listener.a(b_2(false))
    }
}
