/*
 * Drives OnLock_Service under Robolectric without overlay permission, so the activity lock screen
 * is used, and feeds it screen and battery broadcasts. It checks the dummy and full-screen clock
 * activities, the status line and the widget. Each test starts from resetApp() and a freshly
 * created service with an accelerometer present, and the service is destroyed afterwards. State
 * read through calls on the OnLock_Service class, such as recording, isPaused and the overlay
 * layout, is not owned by one service instance. Tests that change it must therefore put it back.
 * send() idles the main looper, so receivers and posted work run before the assertions.
 */
package com.fentaren

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockScreenTest
{
    // The shared settings object; tests change it directly before triggering the code under test,
    // and resetApp() restores its defaults.
    private val s = fentaren.settings
    private val app = RuntimeEnvironment.getApplication()
    private val shadowApp = shadowOf(app)
    // Used both to add the accelerometer and to check whether the service's sensor listener is
    // registered.
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    private lateinit var service: ServiceController<OnLock_Service>

    // Advances the main looper's clock by millis and runs whatever falls due; with the default 0
    // only work already due runs.
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun send(intent: Intent)
    {
        app.sendBroadcast(intent)
        idle()
    }

    // The service without an overlay (overlays not allowed), so the activity lock screen is used.
    @Before
    fun startService()
    {
        resetApp()
        // Added before create() so that an accelerometer exists when the service starts.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        service = Robolectric.buildService(OnLock_Service::class.java).create()
        idle()
    }

    @After
    fun stopService()
    {
        service.destroy()
    }

    @Test
    fun screenOffStartsTheDummyAndScreenOnTheClock()
    {
        // The widget is created while the screen is still on, so the onUpdate call below can be
        // checked against its existing view.
        val widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockWidgetProvider::class.java, R.layout.widget)
        s.lockOption = "1234"
        // Starting a recording first lets the test check that screen off stops it.
        OnLock_Service.onRecordingToggle()
        send(Intent(Intent.ACTION_SCREEN_OFF))
        // With a PIN the service is restarted first.
        assertEquals(OnLock_Service::class.java.name, shadowApp.nextStoppedService.component!!.className)
        assertEquals(OnLock_Service::class.java.name, shadowApp.nextStartedService.component!!.className)
        assertEquals(CAlwaysclockFullscreenDummy::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        assertFalse(OnLock_Service.isRecording())
        assertTrue(OnLock_Service.isPaused)
        assertFalse(sensors.hasListener(OnLock_Service.getSensorListener()))
        // The widget is not refreshed by the system while the screen is off.
        val widgetView = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget) as TextView
        widgetView.text = ""
        // Clearing the text and then calling onUpdate directly shows whether the provider redraws;
        // text that stays empty means the update was skipped.
        shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(widget).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(widget))
        assertEquals("", widgetView.text)

        // Sets up the dummy activity as if it were showing when the screen comes back on.
        Robolectric.setupActivity(CAlwaysclockFullscreenDummy::class.java)
        // With isEnabled off, the check below can see the setting reach the status line, child 1
        // of the overlay layout.
        s.isEnabled = false
        send(Intent(Intent.ACTION_SCREEN_ON))
        // OnLockRestartTask applies the setting to the status line, as no overlay is shown.
        assertEquals(View.INVISIBLE, (OnLock_Service.getOverlayLayout() as ViewGroup).getChildAt(1).visibility)
        val clock = shadowApp.nextStartedActivity
        assertEquals(CAlwaysclockFullscreen::class.java.name, clock.component!!.className)
        // The default false passed here makes a missing m_bFirstScreenOn extra fail the test.
        assertTrue(clock.getBooleanExtra("m_bFirstScreenOn", false))
        assertTrue(OnLock_Service.isRecording())
        assertFalse(OnLock_Service.isPaused)
        assertTrue(sensors.hasListener(OnLock_Service.getSensorListener()))
        // Toggles the recording back off, because it is read on the class and would otherwise
        // carry into the next test.
        OnLock_Service.onRecordingToggle()
    }

    @Test
    fun screenOffWithTheRestrictionOnStartsNothing()
    {
        // With disableRestricted set, screen off must queue no activity, so nextStartedActivity
        // stays null.
        s.disableRestricted = true
        send(Intent(Intent.ACTION_SCREEN_OFF))
        assertNull(shadowApp.nextStartedActivity)
    }

    @Test
    fun batteryChangesAreStoredAndShown()
    {
        // Level 57, a full status and temperature 312, in tenths of a degree. The test expects 312
        // to be stored as is, shown as 31.2°C, and a full status to count as charging.
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
        send(battery)
        assertEquals(312L, OnLock_Service.getTemperature())
        assertTrue(OnLock_Service.isCharging())
        val status = (OnLock_Service.getOverlayLayout() as ViewGroup).getChildAt(1) as TextView
        // A second of looper time passes before the text is read, so delayed redraws have run.
        idle(1000)
        assertEquals("57% charging  31.2°C", status.text.toString())
        // The same level and temperature again redraw nothing.
        status.text = ""
        send(battery)
        assertEquals("", status.text.toString())
    }

    @Test
    fun fullScreenClockClosesOnATap()
    {
        // Brightness 40 should reach the window as 0.4, and font slot 3 set to BebasNeue should
        // give the clock a non-default typeface.
        s.BrightnessLevel = 40
        s.fileNames[3] = "BebasNeue"
        val dummy = Robolectric.setupActivity(CAlwaysclockFullscreenDummy::class.java)
        val activity = Robolectric.setupActivity(CAlwaysclockFullscreen::class.java)
        // The dummy is expected to be finishing once the full-screen clock is up.
        assertTrue(dummy.isFinishing)
        assertEquals(0.4f, activity.window.attributes.screenBrightness)
        // The clock is the first child of the content frame, and its text must read as two digits,
        // a colon and two digits.
        val clock = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
        assertNotEquals(Typeface.DEFAULT, clock.typeface)
        assertTrue(Regex("\\d\\d:\\d\\d").matches(clock.text))
        clock.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullScreenClockAsksForThePin()
    {
        s.lockOption = "1234"
        val activity = Robolectric.setupActivity(CAlwaysclockFullscreen::class.java)
        val clock = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // A wrong PIN first, then the right one: the activity must finish, and passwordSet turn
        // true, only for 1234.
        for (typed in listOf("12", "1234"))
        {
            clock.performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // All three dialog buttons must be visible each time the dialog opens.
            for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL))
                assertEquals(View.VISIBLE, dialog.getButton(button).visibility)
            (shadowOf(dialog).view as EditText).setText(typed)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(typed == "1234", activity.isFinishing)
            assertEquals(typed == "1234", fentaren.passwordSet)
        }
    }

    @Test
    fun widgetShowsTheTime()
    {
        // Marks the screen as on before the widget is created, so the provider draws the time.
        ClockWidgetProvider.setScreenOn(true)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(ClockWidgetProvider::class.java, R.layout.widget)
        assertTrue(Regex("\\d\\d:\\d\\d").matches((widgets.getViewFor(widget) as TextView).text))
    }
}
