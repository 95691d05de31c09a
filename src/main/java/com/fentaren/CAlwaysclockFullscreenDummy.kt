/*
 * Gives the screen a bare activity until the full-screen clock starts; the companion keeps the
 * live instance so the clock's onCreate can find and finish it.
 */
package com.fentaren

import android.app.Activity
import android.os.Bundle

/** A plain black activity started at screen off; the full-screen clock takes its place at screen on. */
class CAlwaysclockFullscreenDummy : Activity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onDestroy()
    {
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object
    {
        private var instance: CAlwaysclockFullscreenDummy? = null
        fun getInstance() = instance
    }
}
