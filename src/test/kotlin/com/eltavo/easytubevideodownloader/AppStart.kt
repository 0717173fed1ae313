/*
 * Runs StandIns.start, asks the package manager for this package's launch intent and builds that
 * activity through its full Robolectric lifecycle. The grid is read only after waitFor sees an
 * adapter on it, because the adapter arrives once the config is loaded. The whole window is then
 * drawn into a bitmap and saved as a PNG, and the server is stopped last.
 */
package com.eltavo.easytubevideodownloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.GridView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start: the stand-ins, then the manifest's launcher activity under Robolectric. It prints
 * the grid's labels and writes a picture of the screen (README: mvn ... -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = StandIns.start()
        val context = RuntimeEnvironment.getApplication()
        // The double bang fails the test here if the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, intent).setup().use { controller ->
            val grid = controller.get().findViewById<GridView>(R.id.grid_view)
            StandIns.waitFor("the config") { grid.adapter != null }
            StandIns.labels(grid).forEachIndexed { i, label -> println("cell $i: $label") }
            val root = controller.get().window.decorView
            // createBitmap refuses a width or height of zero, which a view that was never laid out
            // reports, so each side is held to at least one pixel.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start.png")
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen written to ${png.absolutePath}")
        }
        server.stop()
    }
}
