/*
 * Renders the settings activity with native graphics on a tall 400 by 1500 dp screen so the whole
 * layout fits. It asserts nothing and fails only if setup, drawing or the file write throws.
 */
package com.fentaren

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start example: opens the settings screen as the launcher would and writes target/settings.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1500dp")
class SettingsScreenPicture
{
    @Test
    fun open()
    {
        val view = Robolectric.setupActivity(fentaren::class.java).window.decorView
        // The bitmap takes the laid-out decor view's size; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/settings.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
