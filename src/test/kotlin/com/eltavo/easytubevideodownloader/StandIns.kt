package com.eltavo.easytubevideodownloader

import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import com.eltavo.mutils.Utils
import com.eltavo.stubs.StandInServer
import com.eltavo.stubs.Store
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Starts the stand-ins with a small media folder and points the app at them. */
object StandIns {
    const val VIDEO_BYTES = "public video bytes 0123456789"

    fun start(): StandInServer {
        val media = Files.createTempDirectory("media").toFile()
        File(media, "10001 Funny cat.mp4").writeText(VIDEO_BYTES)
        File(media, "private").mkdir()
        File(media, "private/20002 Secret party.mp4").writeText("private video bytes")
        val server = StandInServer.start(File("stubs/server-data.json"), media)
        System.setProperty(Utils.REDIRECT_PROPERTY, server.address)
        Store.setPaidForTests(false)
        return server
    }

    /** Clicks a view and runs what the click posted to the main looper. */
    fun click(view: android.view.View?) {
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Starts the launcher screen, waits for its grid and taps a cell: the intent that the cell starts. */
    fun openFromGrid(position: Int): android.content.Intent {
        org.robolectric.Robolectric.buildActivity(com.eltavo.easytubevideodownloader.activities.ActivityFirst::class.java).setup().use {
            val grid = it.get().findViewById<GridView>(R.id.grid_view)
            waitFor("the grid") { grid.adapter != null }
            grid.performItemClick(null, position, 0)
            return shadowOf(it.get()).nextStartedActivity
        }
    }

    /** The texts of one view of each row that a list shows. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    fun labels(grid: GridView): List<String> = (0 until (grid.adapter?.count ?: 0)).map {
        grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.grid_item_textview).text.toString()
    }
}
