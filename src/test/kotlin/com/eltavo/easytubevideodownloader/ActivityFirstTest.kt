package com.eltavo.easytubevideodownloader

import android.widget.GridView
import com.eltavo.easytubevideodownloader.activities.ActivityFirst
import com.eltavo.stubs.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityFirstTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandIns.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun launchGrid(): List<String> {
        Robolectric.buildActivity(ActivityFirst::class.java).setup().use { controller ->
            val grid = controller.get().findViewById<GridView>(R.id.grid_view)
            StandIns.waitFor("the grid") { grid.adapter != null }
            return StandIns.labels(grid)
        }
    }

    @Test
    fun gridFollowsTheConfig() {
        val all = launchGrid()
        assertEquals(10, all.size)
        assertEquals("Buy Pro Version", all[0])
        assertEquals("Download Youtube", all[4])
        assertEquals("Contact Us", all[9])

        server.data.getJSONObject("config").put("is_accept", 0)
        val withoutYoutube = launchGrid()
        assertEquals(all - "Download Youtube", withoutYoutube)
    }
}
