/*
 * Drives the settings activity through its seek bars, number pickers and buttons. It checks what
 * lands in the settings store and in the change counters kept on fentaren. Each test starts from
 * resetApp() and a freshly set-up activity. resetApp() does not clear the counters, so each test
 * reads a counter before acting and compares against that reading. The seek, picker and click
 * helpers look views up by id and throw a null-pointer exception if the layout lacks one.
 */
package com.fentaren

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest
{
    private val s = fentaren.settings
    private lateinit var controller: ActivityController<fentaren>
    private lateinit var screen: fentaren

    @Before
    fun open()
    {
        resetApp()
        controller = Robolectric.buildActivity(fentaren::class.java).setup()
        screen = controller.get()
    }

    private fun seek(id: Int) = screen.findViewById<SeekBar>(id)!!
    private fun picker(id: Int) = screen.findViewById<NumberPicker>(id)!!
    private fun click(id: Int) = screen.findViewById<View>(id)!!.performClick()

    @Test
    fun brightness()
    {
        // The bar dragged to its end gives 100 and the picker then sets 30. The toggle turns
        // brightness off to 0 and back on to 40, not the 30 picked before, and moves the bar
        // along.
        dragToEnd(seek(R.id.brightness_seek))
        assertEquals(100, s.BrightnessLevel)
        pick(picker(R.id.brightness_picker), 30)
        assertEquals(30, s.BrightnessLevel)
        click(R.id.brightness_toggle)
        assertEquals(0, s.BrightnessLevel)
        click(R.id.brightness_toggle)
        assertEquals(40, s.BrightnessLevel)
        assertEquals(40, seek(R.id.brightness_seek).progress)
        // A bar moved from code leaves the store alone.
        seek(R.id.brightness_seek).progress = 5
        assertEquals(40, s.BrightnessLevel)
    }

    @Test
    fun count()
    {
        // The count bar tops out at 10 and the toggle comes back on at 3; each toggle is expected
        // to bump countChanges at least once.
        dragToEnd(seek(R.id.count_seek))
        assertEquals(10, s.count)
        val bumps = fentaren.countChanges
        click(R.id.count_toggle)
        assertEquals(0, s.count)
        click(R.id.count_toggle)
        assertEquals(3, s.count)
        assertTrue(fentaren.countChanges >= bumps + 2)
    }

    @Test
    fun gridSize()
    {
        dragToEnd(seek(R.id.grid_seek))
        assertEquals(10, s.GridSize)
        val bumps = fentaren.gridSizeChanges
        // The picker still shows 0: picking the stored 10 is no change.
        pick(picker(R.id.grid_picker), 10)
        assertEquals(bumps, fentaren.gridSizeChanges)
        // Picking 7 is a real change and bumps gridSizeChanges exactly once.
        pick(picker(R.id.grid_picker), 7)
        assertEquals(7, s.GridSize)
        assertEquals(bumps + 1, fentaren.gridSizeChanges)
        // Off and on again, the grid size comes back as 4, not the 7 picked before.
        click(R.id.grid_toggle)
        click(R.id.grid_toggle)
        assertEquals(4, s.GridSize)
    }

    @Test
    fun iconX()
    {
        // The icon bar ends at 400. Picking the stored 400 bumps nothing, while picking 12 and
        // then pressing the set button, which writes 205, bump iconXChanges at least twice.
        dragToEnd(seek(R.id.icon_seek))
        assertEquals(400, s.iconX)
        val bumps = fentaren.iconXChanges
        pick(picker(R.id.icon_picker), 400)
        assertEquals(bumps, fentaren.iconXChanges)
        pick(picker(R.id.icon_picker), 12)
        assertEquals(12, s.iconX)
        click(R.id.icon_set)
        assertEquals(205, s.iconX)
        assertTrue(fentaren.iconXChanges >= bumps + 2)
    }

    @Test
    fun speed()
    {
        // Speed is stored as Gap: the bar ends at 10, and toggling off and on restores 1.
        dragToEnd(seek(R.id.speed_seek))
        assertEquals(10, s.Gap)
        pick(picker(R.id.speed_picker), 3)
        assertEquals(3, s.Gap)
        click(R.id.speed_toggle)
        click(R.id.speed_toggle)
        assertEquals(1, s.Gap)
    }

    @Test
    fun textSizeAndBitrate()
    {
        val textSizeBumps = fentaren.textSizeChanges
        // The text size bar ends at 200, and reset brings it back to 100.
        dragToEnd(seek(R.id.text_seek))
        assertEquals(200, s.textSize)
        click(R.id.text_reset)
        assertEquals(100, s.textSize)
        assertTrue(fentaren.textSizeChanges >= textSizeBumps + 2)
        val bumps = fentaren.bitrateChanges
        // Picking 42 for the bitrate bumps bitrateChanges exactly once.
        pick(picker(R.id.bitrate_picker), 42)
        assertEquals(42, s.Bitrate)
        assertEquals(bumps + 1, fentaren.bitrateChanges)
    }

    @Test
    fun font()
    {
        // The font button is expected to pick BebasNeue for slot 3 and set passwordSet.
        click(R.id.font)
        assertEquals("BebasNeue", s.fileNames[3])
        assertTrue(fentaren.passwordSet)
    }

    @Test
    fun vibrate()
    {
        val vibrator = shadowOf(screen.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        val bumps = fentaren.vibrateChanges
        // No sample while the overlay records.
        OnLock_Service.onRecordingToggle()
        click(R.id.vibrate)
        assertTrue(s.isVibrate)
        assertFalse(vibrator.isVibrating)
        click(R.id.vibrate)
        assertFalse(s.isVibrate)
        // The second toggle stops the recording, so turning vibration on again must vibrate and
        // scroll the screen down. The three clicks give three vibrateChanges.
        OnLock_Service.onRecordingToggle()
        click(R.id.vibrate)
        assertTrue(vibrator.isVibrating)
        assertTrue(fentaren.scrollView()!!.scrollY > 0)
        assertEquals(bumps + 3, fentaren.vibrateChanges)
    }

    @Test
    fun pinIsSavedAndEverySettingSurvivesReopening()
    {
        // Typing into the PIN field stores it at once, with no save step.
        screen.findViewById<EditText>(R.id.pin)!!.setText("1234")
        assertEquals("1234", s.getLockOption())
        dragToEnd(seek(R.id.speed_seek))
        // The activity is taken through pause, stop and destroy, and resetApp clears the settings
        // in memory, so the reopened screen must restore the values from storage.
        controller.pause().stop().destroy()
        resetApp()
        screen = Robolectric.setupActivity(fentaren::class.java)
        assertEquals("1234", s.getLockOption())
        assertEquals(10, seek(R.id.speed_seek).progress)
    }

    @Test
    fun startRunsTheServiceOnce()
    {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        click(R.id.start)
        assertEquals(OnLock_Service::class.java.name, app.nextStartedService.component!!.className)
        // While the service counts as active, a second click starts nothing; setActive(false) lets
        // the next click start it again.
        click(R.id.start)
        assertNull(app.nextStartedService)
        fentaren.setActive(false)
        click(R.id.start)
        assertEquals(OnLock_Service::class.java.name, app.nextStartedService.component!!.className)
    }
}
