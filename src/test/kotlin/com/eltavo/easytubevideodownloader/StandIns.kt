package com.eltavo.easytubevideodownloader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltavo.easytubevideodownloader.activities.ActivityFirst
import com.eltavo.mutils.Utils
import com.eltavo.stubs.StandInServer
import com.eltavo.stubs.Store
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
        android.webkit.CookieManager.getInstance().removeAllCookies(null)
        // the engine's downloads live as long as the process: each test starts with none
        val missions = us.shandian.giga.get.DownloadManager::class.java.getDeclaredField("missions")
        missions.isAccessible = true
        (missions.get(null) as MutableList<*>).clear()
        return server
    }

    /** Clicks a view and runs what the click posted to the main looper. */
    fun click(view: View?) {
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

    /** Starts the launcher screen and waits for its grid and its promo banner. */
    fun launchFirst(): ActivityController<ActivityFirst> {
        val controller = Robolectric.buildActivity(ActivityFirst::class.java).setup()
        val grid = controller.get().findViewById<GridView>(R.id.grid_view)
        val banner = controller.get().findViewById<View>(R.id.rl_banner)
        waitFor("the grid and the promo") { grid.adapter != null && banner.visibility == View.VISIBLE }
        return controller
    }

    /** Taps a cell of the launcher screen: the intent that the cell starts. */
    fun openFromGrid(position: Int): Intent {
        launchFirst().use {
            it.get().findViewById<GridView>(R.id.grid_view).performItemClick(null, position, 0)
            return shadowOf(it.get()).nextStartedActivity
        }
    }

    /** Opens a site's screen from its grid cell and pastes (or types) the link, until its streams are listed. */
    fun <T : android.app.Activity> openScreen(screen: Class<T>, cell: Int, link: String, paste: Boolean): ActivityController<T> {
        val controller = Robolectric.buildActivity(screen, openFromGrid(cell)).setup()
        val activity = controller.get()
        if (paste) {
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", link))
            click(activity.findViewById(R.id.btn_paste))
        } else {
            activity.findViewById<EditText>(R.id.et_paste).apply { setText(link) }.onEditorAction(EditorInfo.IME_ACTION_GO)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        waitFor("the streams of $link") { list.adapter!!.itemCount > 0 }
        return controller
    }

    /** The texts of one view of each row that a list shows. */
    fun rows(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    fun labels(grid: GridView): List<String> = (0 until (grid.adapter?.count ?: 0)).map {
        grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.grid_item_textview).text.toString()
    }
}

/** Starts the stand-ins before each test and stops them after it. */
class StandInRule : org.junit.rules.ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandIns.start()
    }

    override fun after() {
        server.stop()
    }
}
