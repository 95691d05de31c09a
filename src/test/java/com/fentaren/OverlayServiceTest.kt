/*
 * Tests OnLock_Service when overlays may be drawn: the clock overlay is added to the window
 * manager, dragged, tapped, hidden and torn down. The qualifiers give a 1000 by 1000 dp screen at
 * mdpi, so dp equal pixels and the expected positions are plain pixel values. Each test resets the
 * app and adds an accelerometer, then calls create() itself so it can change settings first.
 * stop() destroys the service only while OnLock_Service still reports a service context, because
 * one test destroys it itself.
 */
package com.fentaren

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1000dp-mdpi")
class OverlayServiceTest
{
    private val s = fentaren.settings
    private val app = RuntimeEnvironment.getApplication()
    // Its views list shows what the service has added as windows.
    private val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    private lateinit var service: ServiceController<OnLock_Service>
    // Read on each access, since the service builds the layout. Children 0, 1 and 2 are used as
    // the clock, the status line and the lock button.
    private val overlay get() = OnLock_Service.getOverlayLayout() as ViewGroup
    private val clock get() = overlay.getChildAt(0) as TextView
    private val status get() = overlay.getChildAt(1) as TextView

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Before
    fun allowOverlays()
    {
        resetApp()
        ShadowSettings.setCanDrawOverlays(true)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    private fun create()
    {
        service = Robolectric.buildService(OnLock_Service::class.java).create()
        idle()
    }

    @After
    fun stop()
    {
        if (OnLock_Service.getServiceContext() != null) service.destroy()
    }

    @Test
    fun overlayShowsTheClockAtItsPlace()
    {
        // On this screen each unit is 5 pixels: posX 50 puts the clock at x 250 and posY 20 at y
        // 100, and later posX 200 gives x 1000.
        s.posX = 50
        s.posY = 20
        create()
        assertEquals(listOf(overlay), windows.views)
        // The clock text must match the current time from Robolectric's system clock, formatted as
        // HH:mm.
        assertEquals(SimpleDateFormat("HH:mm").format(Date(ShadowSystem.currentTimeMillis())), clock.text)
        assertEquals(250f, clock.x)
        assertEquals(100f, clock.y)
        // OnLockResetTask locks the rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, (overlay.layoutParams as WindowManager.LayoutParams).screenOrientation)
    }

    @Test
    fun lockButtonHidesTheStatusLineAndSaves()
    {
        create()
        overlay.getChildAt(2).performClick()
        // A second of looper time lets the click's work run before the preference and the status
        // line are read; the default true makes a missing save fail.
        idle(1000)
        assertFalse(s.isEnabled)
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("isEnabled", true))
        assertEquals(View.INVISIBLE, status.visibility)
    }

    @Test
    fun dragStoresRatiosAndTheLiftPlacesTheClock()
    {
        create()
        val margins = fentaren.getMarginTop()
        // A move only stores the position; the clock's x is checked only after the ACTION_UP
        // below.
        touch(clock, ACTION_MOVE, 750f, 250f)
        assertEquals(155, s.posX)
        assertEquals(30, s.posY)
        // Clamped to the screen.
        touch(clock, ACTION_MOVE, 1000f, 0f)
        assertEquals(200, s.posX)
        assertEquals(0, s.posY)
        // Each stored move is expected to bump the getMarginTop counter, so the two moves give +2.
        assertEquals(margins + 2, fentaren.getMarginTop())
        touch(clock, ACTION_UP)
        // After the lift, the stored 200 places the clock at x 1000 and is saved to the settings
        // preferences.
        assertEquals(1000f, clock.x)
        assertEquals(200, app.getSharedPreferences("settings", 0).getInt("posX", 0))
    }

    @Test
    fun dragRules()
    {
        s.isCircularDial = true
        s.isDialMode = true
        create()
        val margins = fentaren.getMarginTop()
        val faces = fentaren.getFaceColor()
        // In circular dial mode a move writes dialX and dialY, bumps the face colour counter once
        // and leaves the margin counter unchanged.
        touch(clock, ACTION_MOVE, 600f, 750f)
        assertEquals(140, s.dialX)
        assertEquals(200, s.dialY)
        assertEquals(faces + 1, fentaren.getFaceColor())
        assertEquals(margins, fentaren.getMarginTop())
        s.isDialMode = false
        s.isHandsMode = true
        // In hands mode the move sets handsX to 30, while posX keeps its default of 100.
        touch(clock, ACTION_MOVE, 250f, 250f)
        assertEquals(30, s.handsX)
        assertEquals(100, s.posX)
        // Neither a touch lock nor a set PIN lets a move through, so handsX stays 30 after both
        // moves to (0, 0).
        s.isTouchLocked = true
        touch(clock, ACTION_MOVE, 0f, 0f)
        s.isTouchLocked = false
        s.lockOption = "1"
        touch(clock, ACTION_MOVE, 0f, 0f)
        assertEquals(30, s.handsX)
    }

    @Test
    fun tapStartsAndStopsTheRecording()
    {
        // With vibration on, the first lift on the overlay starts recording, shows the ● 00:00
        // timer and vibrates; the second lift stops it.
        s.isVibrate = true
        create()
        touch(overlay, ACTION_UP)
        assertTrue(OnLock_Service.isRecording())
        assertTrue(status.text.contains("● 00:00"))
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        touch(overlay, ACTION_UP)
        assertFalse(OnLock_Service.isRecording())
    }

    @Test
    fun withAPinTheClockHidesAndATapOrAShakeShowsIt()
    {
        s.lockOption = "1"
        create()
        // With a PIN the clock hides on its own: it is still shown 5 seconds after the tap and
        // hidden by 11 seconds.
        idle(8000)
        touch(overlay, ACTION_UP)
        idle(5000)
        assertFalse(OnLock_Service.isDialHidden)
        idle(6000)
        assertTrue(OnLock_Service.isDialHidden)
        assertEquals(View.INVISIBLE, clock.visibility)
        // A hidden clock cannot be dragged.
        touch(clock, ACTION_MOVE, 0f, 0f)
        assertEquals(100, s.posX)
        touch(overlay, ACTION_UP)
        assertEquals(View.VISIBLE, clock.visibility)
        // Eleven more seconds pass before an accelerometer reading of 20 on the x axis, after
        // which the clock must be shown.
        idle(11000)
        val accelerometer = OnLock_Service.getSensorManager()!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(20f, 0f, 0f)).build())
        assertFalse(OnLock_Service.isDialHidden)
    }

    @Test
    fun cancelledCallbacksStopTheTickUntilReset()
    {
        create()
        // After cancelCallbacks, lastFrameTime must not move for 3 seconds; resetDisplayTime must
        // restart the tick within a second.
        OnLock_Service.cancelCallbacks()
        val frame = OnLock_Service.lastFrameTime
        idle(3000)
        assertEquals(frame, OnLock_Service.lastFrameTime)
        OnLock_Service.resetDisplayTime()
        idle(1000)
        assertTrue(OnLock_Service.lastFrameTime > frame)
    }

    @Test
    fun stoppingRemovesTheOverlayReceiverAndSensor()
    {
        create()
        assertTrue(sensors.hasListener(OnLock_Service.getSensorListener()))
        // Destroying the service must remove the overlay window, unregister every
        // OnLock_BroadcastReceiver and drop the sensor listener.
        service.destroy()
        assertTrue(windows.views.isEmpty())
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is OnLock_BroadcastReceiver })
        assertFalse(sensors.hasListener(OnLock_Service.getSensorListener()))
    }
}
