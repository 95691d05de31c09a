/*
 * Runs as a foreground service that lays a full-screen overlay window with a clock, a status line
 * and a Lock button over the lock screen. All state lives in the companion so the receiver, touch
 * listeners and other classes can read and set it without a service reference. A one-second tick
 * on the main looper redraws time, battery, temperature and stopwatch, and hides the clock after
 * ten idle seconds when a PIN is set; a shake or a lifted touch shows it again. The window, sensor
 * and vibration helpers use service with !!, so onCreate must have run.
 */
package com.fentaren

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows the clock overlay over the lock screen and keeps the state that its listeners act on. */
class OnLock_Service : Service()
{
    /**
     * Registered in onCreate for screen off, screen on and battery changes, and unregistered in
     * onDestroy.
     */
    private val receiver = OnLock_BroadcastReceiver()

    override fun onBind(intent: Intent?) = null

    override fun onCreate()
    {
        super.onCreate()
        service = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Started with startForegroundService, as the receiver restarts it from the background.
            getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel("clock", "Clock", NotificationManager.IMPORTANCE_LOW))
            startForeground(1, Notification.Builder(this, "clock")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm).setContentTitle("Clock").build())
        }
        // updateState leaves updating true, which makes updateDisplay return early; it is cleared
        // here so the tick can draw.
        updateState(this)
        updating = false
        val root = FrameLayout(this)
        root.setBackgroundColor(0x66000000)
        root.setOnTouchListener(OnLockTapListener)
        val clockView = TextView(this)
        clockView.setTextColor(Color.WHITE)
        clockView.setOnTouchListener(OnLockDragListener)
        val statusView = TextView(this)
        statusView.setTextColor(Color.WHITE)
        statusView.setOnTouchListener(OnLockTouchForwarder)
        val lock = Button(this)
        lock.text = "Lock"
        lock.setOnClickListener(OnLockClickListener)
        lock.setOnTouchListener(OnLockTouchUpListener)
        root.addView(clockView)
        // -2 is WRAP_CONTENT: the status line sits at the top centre and the Lock button at the
        // bottom centre, while the clock keeps the frame's top-left and is moved by resetPosition.
        root.addView(statusView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        root.addView(lock, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        overlay = root
        clock = clockView
        status = statusView
        updateViews(this)
        // Without overlay permission the window is never added and isOverlayShowing stays false,
        // which isDisabled reports and onDestroy uses to skip removeView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))
        {
            windowManager().addView(root, overlayParams)
            isOverlayShowing = true
        }
        registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        })
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        if (fentaren.getSettings().isSensorEnabled())
            sensorManager!!.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        resetDisplayTime()
    }

    override fun onDestroy()
    {
        // Stops the tick first so it can't draw into views that are about to be dropped.
        cancelCallbacks()
        sensorManager!!.unregisterListener(sensorListener)
        unregisterReceiver(receiver)
        if (isOverlayShowing) windowManager().removeView(overlay)
        isOverlayShowing = false
        isDialHidden = false
        overlay = null
        clock = null
        status = null
        service = null
        fentaren.setActive(false)
        super.onDestroy()
    }

    companion object
    {
        // Milliseconds the clock stays up after it was last shown before updateDisplay hides it,
        // when a PIN is set.
        private const val HIDE_DELAY = 10_000L
        private var service: OnLock_Service? = null
        private var overlay: FrameLayout? = null
        private var clock: TextView? = null
        private var status: TextView? = null
        private val handler = Handler(Looper.getMainLooper())
        private var sensorManager: SensorManager? = null
        // -1 is MATCH_PARENT, so the overlay covers the whole screen; it never takes key focus and
        // shows over the lock screen. This one object is reused by setRotationLocked.
        private val overlayParams = WindowManager.LayoutParams(-1, -1,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT)
        private var updating = false
        private var locked = false
        private var selectedDial = -1
        private var hideDelayStart = 0L
        // recordStart is 0 while the stopwatch is stopped; recordLength keeps the last run's
        // length for resumeRecording.
        private var recordStart = 0L
        private var recordLength = 0L
        private var batteryLevel = 0L
        private var charging = false
        // Tenths of a degree Celsius: 315 shows as 31.5°C.
        private var temperature = 0L
        // Starting at -1 makes the first updateDisplay build batteryText, since batteryLevel
        // starts at 0 and the charging state is 0 or 1.
        private var lastLevel = -1
        private var lastStatus = -1
        private var batteryText = ""

        var screenWidth = 0
        var screenHeight = 0
        var scaleFactor = 1f
        var touchScale = 1f
        var isOverlayShowing = false
        var isDialHidden = false
        var isPaused = false
        var lastFrameTime = 0L

        private val tick = object : Runnable
        {
            override fun run()
            {
                updateDisplay()
                // Reposts itself, so one post keeps it running once a second until the handler's
                // callbacks are removed.
                handler.postDelayed(this, 1000)
            }
        }

        // A shake (over 1.5 g) shows a hidden clock again.
        private val sensorListener = object : SensorEventListener
        {
            override fun onSensorChanged(event: SensorEvent)
            {
                val (x, y, z) = event.values
                // Squared lengths are compared to skip a square root: 1.5 g is about 14.7 m/s²,
                // squared about 216, while a phone at rest reads about 9.8, squared about 96, so
                // gravity alone doesn't trigger it.
                val shake = 1.5f * SensorManager.GRAVITY_EARTH
                if (x * x + y * y + z * z > shake * shake) showClock()
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        // Needs a live service; the !! throws once onDestroy has cleared it.
        private fun windowManager() = service!!.getSystemService(WINDOW_SERVICE) as WindowManager

        private fun showClock()
        {
            isDialHidden = false
            clock?.visibility = View.VISIBLE
            // Restarts the ten-second count, so the clock stays up for HIDE_DELAY after every
            // show.
            hideDelayStart = System.currentTimeMillis()
        }

        fun getServiceContext(): Context? = service
        fun getOverlayLayout(): View? = overlay
        fun getSensorManager() = sensorManager
        fun getSensorListener(): SensorEventListener = sensorListener
        fun isScreenOn() = (service!!.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
        fun isDisabled() = !isOverlayShowing

        // Locking asks for the PIN again.
        fun setLocked(on: Boolean)
        {
            locked = on
            if (on) fentaren.passwordSet = false
        }

        fun setUpdating(on: Boolean) { updating = on }
        fun setSelectedDial(dial: Int) { selectedDial = dial }
        fun setHideDelayStart(millis: Long) { hideDelayStart = millis }
        // Setting a level or state that differs from the current one makes the next updateDisplay
        // rebuild the battery text.
        fun setLastLevel(level: Int) { lastLevel = level }
        fun setLastStatus(status: Int) { lastStatus = status }
        fun getBatteryLevel() = batteryLevel
        fun setBatteryLevel(level: Long) { batteryLevel = level }
        fun isCharging() = charging
        fun setCharging(on: Boolean) { charging = on }
        fun getTemperature() = temperature
        fun setTemperature(tenths: Long) { temperature = tenths }

        // Locked: the overlay keeps portrait.
        fun setRotationLocked(on: Boolean)
        {
            overlayParams.screenOrientation = if (on) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            // When the overlay isn't attached the change waits in overlayParams until the next
            // addView.
            if (isOverlayShowing) windowManager().updateViewLayout(overlay, overlayParams)
        }

        // Loads settings and the screen size in pixels that resetPosition scales by; it leaves
        // updating true, so updateDisplay stays idle until setUpdating(false) or onCreate clears
        // it.
        fun updateState(context: Context)
        {
            fentaren.loadSettings(context)
            screenWidth = context.resources.displayMetrics.widthPixels
            screenHeight = context.resources.displayMetrics.heightPixels
            updating = true
        }

        fun updateViews(context: Context)
        {
            clock?.let { styleClock(it) }
            resetPosition()
            updateControlVisibility(fentaren.getSettings().isEnabled, false)
            handler.post(OnLockResetTask)
        }

        fun resetPosition()
        {
            val s = fentaren.getSettings()
            val view = clock ?: return
            // Dial mode wins over hands mode, which wins over the plain position. With posX 100 on
            // a 1080 px wide screen, x is 100 * 1080 / 200 = 540, placing the clock's left edge at
            // the middle.
            val (x, y) = if (s.isDialMode) s.dialX to s.dialY else if (s.isHandsMode) s.handsX to s.handsY else s.posX to s.posY
            view.x = x * screenWidth / 200f
            view.y = y * screenHeight / 200f
        }

        fun updateControlVisibility(visible: Boolean, animate: Boolean)
        {
            val view = status ?: return
            // Cancelling first stops a fade still running from an earlier call, so its end action
            // can't hide the view after this call shows it.
            view.animate().cancel()
            view.visibility = View.VISIBLE
            val alpha = if (visible) 1f else 0f
            if (animate) view.animate().alpha(alpha).withEndAction { if (!visible) view.visibility = View.INVISIBLE }
            else
            {
                view.alpha = alpha
                if (!visible) view.visibility = View.INVISIBLE
            }
        }

        fun updateDisplay()
        {
            // Nothing, not even the time, is drawn while settings load or after cancelCallbacks.
            if (updating || isPaused) return
            val settings = fentaren.getSettings()
            val now = System.currentTimeMillis()
            clock?.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(now))
            val state = if (charging) 1 else 0
            // The battery text is rebuilt only when level or charging state changed; level 57
            // while charging gives "57% charging".
            if (batteryLevel.toInt() != lastLevel || state != lastStatus)
            {
                lastLevel = batteryLevel.toInt()
                lastStatus = state
                batteryText = "$lastLevel%" + if (charging) " charging" else ""
            }
            var line = if (settings.isBatteryShown()) batteryText else ""
            if (settings.isTemperatureShown()) line += "  %.1f°C".format(temperature / 10f)
            // Minutes are not wrapped: 125,000 ms shows 02:05 and 3,700,000 ms shows 61:40.
            if (isRecording()) line += "  ● %02d:%02d".format((now - recordStart) / 60000, (now - recordStart) / 1000 % 60)
            status?.text = line
            // Only with a PIN set does the clock hide, once per show, HIDE_DELAY after
            // hideDelayStart.
            if (settings.pinLength > 0 && !isDialHidden && now - hideDelayStart >= HIDE_DELAY)
            {
                isDialHidden = true
                clock?.visibility = View.INVISIBLE
            }
            lastFrameTime = now
        }

        // While the clock is hidden, a lift shows it again and takes the touch.
        fun dispatchTouch(action: Int, view: View, event: MotionEvent): Boolean
        {
            // False lets the calling listener handle the touch as usual; while hidden every action
            // is taken, and only ACTION_UP shows the clock.
            if (!isDialHidden) return false
            if (action == MotionEvent.ACTION_UP) showClock()
            return true
        }

        fun cancelCallbacks()
        {
            // The null token removes every pending runnable on this handler, the tick and any
            // posted tasks alike.
            handler.removeCallbacksAndMessages(null)
            isPaused = true
        }

        fun resetDisplayTime()
        {
            isPaused = false
            hideDelayStart = System.currentTimeMillis()
            // Removing the tick first keeps a second copy from running, which would redraw twice a
            // second.
            handler.removeCallbacks(tick)
            handler.post(tick)
            handler.post(OnLockRestartTask)
        }

        // Recording: a stopwatch on the status line.
        fun isRecording() = recordStart != 0L

        fun onRecordingToggle()
        {
            // A second toggle stops the stopwatch; starting clears recordLength, so a new run
            // begins at 00:00.
            if (isRecording()) markRecordingSuccess()
            else
            {
                recordLength = 0
                recordStart = System.currentTimeMillis()
            }
            if (fentaren.getSettings().isVibrate) vibrate(service!!)
            // Redraws now so the stopwatch appears or goes without waiting up to a second for the
            // tick.
            updateDisplay()
        }

        // Stops the stopwatch and keeps the length that it ran.
        fun markRecordingSuccess()
        {
            // onRecordingToggle calls this only while recording, when recordStart holds the start
            // time.
            recordLength = System.currentTimeMillis() - recordStart
            recordStart = 0
        }

        // Starts again, going on from the kept length.
        fun resumeRecording(context: Context, code: Int)
        {
            // Backdating the start by the kept length continues the count: with 30,000 ms kept the
            // line shows 00:30 at once and counts on.
            recordStart = System.currentTimeMillis() - recordLength
            updateDisplay()
        }
    }
}

/** The clock's style from the settings: its text size in percent and the font of text slot 3. */
internal fun styleClock(view: TextView)
{
    val settings = fentaren.getSettings()
    // The size is in sp from a 64 sp base: textSize 150 gives 64 * 150 / 100 = 96 sp.
    view.textSize = 64f * settings.textSize / 100
    val font = settings.fileNames[3]
    // A non-empty name must match a .ttf under assets/fonts, as createFromAsset throws when no
    // such file exists.
    view.typeface = if (font.isEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(view.context.assets, "fonts/$font.ttf")
}

internal fun vibrate(context: Context) = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
