/*
 * Reacts to screen-off, screen-on and battery-change broadcasts by updating the shared static
 * state in OnLock_Service, fentaren and ClockWidgetProvider. On API 26+, screen-off may start a
 * dummy activity, and the next screen-on opens the fullscreen clock if that dummy instance exists.
 * Below API 26, screen-on instead hides or shows the service overlay while the keyguard is up.
 * Screen-off pauses the sensor listener and can flag a recording to be resumed on the next
 * screen-on. Battery broadcasts refresh the display only when a value changes.
 */
package com.fentaren

import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Build
import android.view.View

class OnLock_BroadcastReceiver : BroadcastReceiver() {
    /**
     * Starts at 0, so the first temperature change always passes the 5000 ms check below.
     */
    private var lastTemperatureUpdateMillis = 0L
    /**
     * Set on screen-off and cleared on screen-on; it lives on this receiver instance, so the
     * resume happens only if the same instance receives both broadcasts.
     */
    private var resumeOnScreenOn = false

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent throws a NullPointerException here.
        when (intent!!.action) {
            Intent.ACTION_SCREEN_OFF -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (shouldLaunchLockScreen(context)) {
                        // Set before the restart below, so that code runs with the locked flag
                        // already on.
                        OnLock_Service.setLocked(true)

                        // If a lock option is set and mode is not 1
                        if (fentaren.getSettings().getLockOption().length > 0 && fentaren.getMode() != 1) {
                            fentaren.stop(context)
                            fentaren.setActive(false)
                            fentaren.start(context)

                            OnLock_Service.updateState(context)
                            OnLock_Service.updateViews(context)
                            OnLock_Service.setUpdating(false)
                        }

                        // Launch the dummy activity
                        val aIntent = Intent()
                        aIntent.setClass(context, CAlwaysclockFullscreenDummy::class.java)
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(aIntent)
                    }
                }

                ClockWidgetProvider.setScreenOn(false)
                ClockWidgetProvider.updateWidgets(context, AppWidgetManager.getInstance(context))
                // An active recording is marked successful before callbacks are cancelled, and
                // resumeOnScreenOn carries it over to the next screen-on.
                if (OnLock_Service.isRecording()) {
                    OnLock_Service.markRecordingSuccess()
                    resumeOnScreenOn = true
                }
                OnLock_Service.cancelCallbacks()
                // Stops sensor events while the screen is off; screen-on re-registers the listener
                // only if the sensor setting is enabled.
                if (OnLock_Service.getSensorManager() != null) {
                    OnLock_Service.getSensorManager()!!
                        .unregisterListener(OnLock_Service.getSensorListener())
                }
            }
            Intent.ACTION_SCREEN_ON -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A non-null instance means the dummy activity exists, so the fullscreen clock
                    // is opened flagged as the first screen-on.
                    if (CAlwaysclockFullscreenDummy.getInstance() != null) {
                        val aIntent = Intent()
                        aIntent.setClass(context, CAlwaysclockFullscreen::class.java)
                        aIntent.putExtra("m_bFirstScreenOn", true)
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(aIntent)
                    }
                
                } else {
                    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

                    // If device is locked
                    if (keyguardManager.inKeyguardRestrictedInputMode()) {
                        if (fentaren.getMode() != 1) {
                            if (OnLock_Service.getOverlayLayout() != null) {
                                // The overlay is hidden first; the else branch below shows it
                                // again when there is no lock option or the mode is 1.
                                OnLock_Service.getOverlayLayout()!!.visibility = View.INVISIBLE
                            }
                        }

                        OnLock_Service.setLocked(true)

                        // If a lock option is set and mode is not 1
                        if (fentaren.getSettings().getLockOption().length > 0 && fentaren.getMode() != 1) {
                            fentaren.stop(context)
                            fentaren.setActive(false)
                            fentaren.start(context)

                            OnLock_Service.updateState(context)
                            OnLock_Service.updateViews(context)
                            OnLock_Service.setUpdating(false)
                        } else {
                            if (OnLock_Service.getOverlayLayout() != null) {
                                OnLock_Service.getOverlayLayout()!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                ClockWidgetProvider.setScreenOn(true)

                OnLock_Service.setLastLevel(-1)
                OnLock_Service.setLastStatus(-1)
                OnLock_Service.resetDisplayTime()

                // Unregistering before registering with the default accelerometer at normal delay
                // leaves a single registration whether or not screen-off already removed it.
                if (fentaren.getSettings().isSensorEnabled() && OnLock_Service.getSensorManager() != null) {
                    // Re-register the sensor listener
                    OnLock_Service.getSensorManager()!!
                        .unregisterListener(OnLock_Service.getSensorListener())
                    OnLock_Service.getSensorManager()!!.registerListener(
                        OnLock_Service.getSensorListener(),
                        OnLock_Service.getSensorManager()!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                }
                if (resumeOnScreenOn) {
                    // The flag is cleared even when the service context is null, in which case the
                    // recording is not resumed.
                    resumeOnScreenOn = false
                    ClockWidgetProvider.setRefreshPending(true)
                    if (OnLock_Service.getServiceContext() != null)
                        OnLock_Service.resumeRecording(
                            OnLock_Service.getServiceContext()!!,
                            -2
                        )
                }
            }
            Intent.ACTION_BATTERY_CHANGED -> {
                // Defaults to 0 if the extra is missing; values are widened to Long to match the
                // service's stored level.
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)

                // If battery level changed
                if (OnLock_Service.getBatteryLevel() != level.toLong()) {
                    // Update battery level
                    OnLock_Service.setBatteryLevel(level.toLong())

                    if (fentaren.getSettings()
                            .isBatteryShown()
                    ) OnLock_Service.updateDisplay()
                }

                val charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

                // Both CHARGING and FULL count as charging; a missing status gives -1, which
                // counts as not charging.
                val isCharging = charging == BatteryManager.BATTERY_STATUS_CHARGING || charging == BatteryManager.BATTERY_STATUS_FULL

                // If charging state changed
                if (OnLock_Service.isCharging() != isCharging) {
                    // Update charging state
                    OnLock_Service.setCharging(isCharging)

                    if (fentaren.getSettings()
                            .isBatteryShown()) OnLock_Service.updateDisplay()
                }

                // BatteryManager reports temperature in tenths of a degree Celsius; 0 is used if
                // the extra is missing.
                val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)

                // If temperature changed
                if (OnLock_Service.getTemperature() != temperature.toLong()) {
                    // Update temperature
                    OnLock_Service.setTemperature(temperature.toLong())

                    // The stored temperature changes every time, but redraws are limited to one
                    // per 5000 ms. E.g. changes at 0, 3000 and 6000 ms after the last redraw save
                    // all three values but redraw only at 6000.
                    val currentTimeTemperature = System.currentTimeMillis()

                    // If more than 5 seconds have passed since last temperature update
                    if (currentTimeTemperature - lastTemperatureUpdateMillis > 5000) {
                        // Update last temperature update time
                        lastTemperatureUpdateMillis = currentTimeTemperature

                        if (fentaren.getSettings()
                                .isTemperatureShown()) OnLock_Service.updateDisplay()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Gates the lock-screen launch in the API 26+ screen-off branch; it reads only service and
         * settings state.
         */
        fun shouldLaunchLockScreen(context: Context): Boolean {
            OnLock_Service.isDisabled()

            // True only while the service reports disabled and the restriction is off
            return (!OnLock_Service.isDisabled() || !fentaren.getSettings()
                .isDisableRestricted())
                    && OnLock_Service.isDisabled()
                    && (fentaren.getSettings()
                .isAutoDetectEnabled() || !fentaren.getSettings().isAutoDetectEnabled())
        }
    }
}
