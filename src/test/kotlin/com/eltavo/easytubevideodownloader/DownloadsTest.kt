/*
 * Drives the download path: a listed stream row opens the download dialog, and confirming it
 * starts a DownloadManager mission whose file then shows up on the folder screen. StandInRule
 * gives each test a fresh server and an empty mission list, so rowDownloadsIntoTheFolder can
 * expect an empty folder before it downloads. The helpers are used in order: StandIns.openScreen
 * lists the streams, downloadRow opens the dialog for a row, and folderLists opens
 * DownloadActivity from the screen's folder menu intent and reads its rows.
 */
package com.eltavo.easytubevideodownloader

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.eltavo.easytubevideodownloader.activities.PasteYoutubeActivity
import com.eltavo.easytubevideodownloader.activities.VimeoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import us.shandian.giga.get.DownloadManager
import us.shandian.giga.get.DownloadMission
import us.shandian.giga.ui.DownloadActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val standIns = StandInRule()

    /** Taps a listed row's download: the download dialog that opens. */
    private fun downloadRow(activity: androidx.fragment.app.FragmentActivity, row: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // rows is called for its measure and layout pass, so the list has child views to pick the
        // row from; its returned texts are not used.
        StandIns.rows(list, R.id.tv_download)
        StandIns.click(list.getChildAt(row).findViewById(R.id.tv_download))
        // The cast throws if nothing was added under this tag, so the test fails when the tap did
        // not open the dialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag("downloadOtherDialog") as DialogFragment
        return dialog.requireView()
    }

    /**
     * Returns the folder rows as "name: state", e.g. "Funny cat.mp4: Finished". With rows, it
     * checks what opening the first one does; with none, it checks that the empty view is shown.
     */
    private fun folderLists(screen: android.app.Activity): List<String> {
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_folder))
        Robolectric.buildActivity(DownloadActivity::class.java, shadowOf(screen).nextStartedActivity).setup().use { folder ->
            val list = folder.get().findViewById<RecyclerView>(R.id.mission_recycler)
            val rows = StandIns.rows(list, R.id.item_name).zip(StandIns.rows(list, R.id.item_status)) { name, state -> "$name: $state" }
            if (rows.isNotEmpty()) {
                StandIns.click(list.getChildAt(0))
                // The first tap must start a view intent for an mp4. After checkActivities makes
                // Robolectric reject intents that no activity resolves, the same tap must show the
                // no-player toast instead.
                val open = shadowOf(folder.get()).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, open.action)
                assertEquals("video/mp4", open.type)
                shadowOf(folder.get().application).checkActivities(true)
                StandIns.click(list.getChildAt(0))
                assertEquals("No player found to open this file", ShadowToast.getTextOfLatestToast())
            } else {
                assertEquals(View.VISIBLE, folder.get().findViewById<View>(R.id.list_empty_view).visibility)
            }
            return rows
        }
    }

    @Test
    fun rowDownloadsIntoTheFolder() {
        StandIns.openScreen(VimeoActivity::class.java, 7, "https://vimeo.com/10001", true).use { controller ->
            assertEquals(emptyList<String>(), folderLists(controller.get()))
            val dialog = downloadRow(controller.get(), 0)
            assertEquals("Funny cat", dialog.findViewById<EditText>(R.id.file_name).text.toString())
            StandIns.click(dialog.findViewById(R.id.okay))
            assertEquals("Download has started", ShadowToast.getTextOfLatestToast())
            val file = File(DownloadManager.getDownloadDir(controller.get()), "Funny cat.mp4")
            // The file is read only after every mission reaches FINISHED, since the transfer runs
            // outside the main looper.
            StandIns.waitFor("the file") { DownloadManager.getMissions(controller.get()).all { it.state == DownloadMission.FINISHED } }
            assertEquals(StandIns.VIDEO_BYTES, file.readText())
            assertEquals(listOf("Funny cat.mp4: Finished"), folderLists(controller.get()))
        }
    }

    @Test
    fun youtubeRowsPickTheBestAndTheSmallestStream() {
        StandIns.openScreen(PasteYoutubeActivity::class.java, 4, "https://www.youtube.com/watch?v=10001", true).use { controller ->
            for ((row, quality) in listOf(0 to "q=720", 1 to "q=360")) {
                StandIns.click(downloadRow(controller.get(), row).findViewById(R.id.okay))
                assertTrue(DownloadManager.getMissions(controller.get()).last().url.endsWith(quality))
            }
        }
    }

    @Test
    fun emptyFileNameIsRefused() {
        StandIns.openScreen(VimeoActivity::class.java, 7, "https://vimeo.com/10001", false).use { controller ->
            val dialog = downloadRow(controller.get(), 1)
            // A name of only spaces must count as empty: the dialog refuses it with a toast and
            // stays shown.
            dialog.findViewById<EditText>(R.id.file_name).setText("  ")
            StandIns.click(dialog.findViewById(R.id.okay))
            assertEquals("File name can not be empty", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShown)
        }
    }

    @Test
    fun serverErrorFailsTheDownload() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The media folder made by StandIns.start has no missing.mp4. The mission must therefore
        // end FAILED and leave the download folder with no files.
        val mission = DownloadManager.start(context, standIns.server.address + "/media/missing.mp4", "missing")
        StandIns.waitFor("the failure") { mission.state == DownloadMission.FAILED }
        assertEquals(0, DownloadManager.getDownloadDir(context).listFiles()!!.size)
    }
}
