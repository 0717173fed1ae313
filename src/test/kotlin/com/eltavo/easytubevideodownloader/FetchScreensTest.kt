/*
 * Opens each site screen from its launcher grid cell, feeds it a link by pasting or by the typed
 * Go action, and checks the title and the quality labels of the listed streams. The screen's
 * controller is kept in a field so that stop can close it after each test, whether or not the test
 * passed. Other tests call Utils.getDownloadType on a table of links, and call the fetchers
 * directly through a FetchListener. These check that a login wall, a link with no video and an
 * unreachable server each produce the expected report.
 */
package com.eltavo.easytubevideodownloader

import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.eltavo.easytubevideodownloader.activities.DailymotionActivity
import com.eltavo.easytubevideodownloader.activities.FacebookActivity
import com.eltavo.easytubevideodownloader.activities.InstaActivity
import com.eltavo.easytubevideodownloader.activities.PasteYoutubeActivity
import com.eltavo.easytubevideodownloader.activities.TiktokActivity
import com.eltavo.easytubevideodownloader.activities.TwitterActivity
import com.eltavo.easytubevideodownloader.activities.VimeoActivity
import com.eltavo.easytubevideodownloader.adapters.InstaResultVideoAdapter
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FbVideoFetch
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.InstaVideoFetch
import com.eltavo.mutils.downloads.StreamOtherInfo
import com.eltavo.mutils.downloads.VimeoVideoFetch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FetchScreensTest {
    @get:Rule
    val standIns = StandInRule()
    /**
     * Set by fetch or by wrongSiteOrUnknownVideoIsReported; it stays null in tests that open no
     * screen, which the safe call in stop allows.
     */
    private var controller: ActivityController<out DownloadYtActivity>? = null

    @After
    fun stop() {
        controller?.close()
    }

    /**
     * Opens the screen and checks that row 0 is titled Funny cat and that the input field's class
     * is plain text. It then returns each row's quality label in list order, such as HD then SD
     * for Facebook.
     */
    private fun fetch(screen: Class<out DownloadYtActivity>, cell: Int, link: String, paste: Boolean): List<String> {
        controller = StandIns.openScreen(screen, cell, link, paste)
        val list = controller!!.get().findViewById<RecyclerView>(R.id.recycle_view)
        assertEquals("Funny cat", StandIns.rows(list, R.id.title_video)[0])
        val field = controller!!.get().findViewById<EditText>(R.id.et_paste)
        // Masking with TYPE_MASK_CLASS compares only the class bits, so any variation flag on the
        // field, such as URI, is ignored here.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.inputType and InputType.TYPE_MASK_CLASS)
        return StandIns.rows(list, R.id.quality)
    }

    @Test
    fun facebook() = assertEquals(listOf("HD", "SD"), fetch(FacebookActivity::class.java, 1, "https://www.facebook.com/watch/?v=10001", true))

    @Test
    fun instagram() = assertEquals(listOf("1920p", "640p"), fetch(InstaActivity::class.java, 2, "https://www.instagram.com/p/10001/", false))

    @Test
    fun tiktok() = assertEquals(listOf("1024p"), fetch(TiktokActivity::class.java, 3, "https://www.tiktok.com/@cat/video/10001", true))

    @Test
    fun youtube() {
        assertEquals(listOf("HD Video & Audio", "SD Video & Audio"), fetch(PasteYoutubeActivity::class.java, 4, "https://youtu.be/10001", true))
        // a video with a single stream still lists both rows
        val list = controller!!.get().findViewById<RecyclerView>(R.id.recycle_view)
        // Hands the adapter a StreamOtherInfo holding one 360p stream directly, with no fetch.
        // notifyDataSetChanged then makes rows lay out and read the rebound rows.
        val single = StreamOtherInfo(DownloadType.YOUTUBE, "Funny cat", "thumb").apply { add("https://www.youtube.com/v.mp4", "360p", 360) }
        (list.adapter as InstaResultVideoAdapter).setData(single, controller!!.get())
        list.adapter!!.notifyDataSetChanged()
        assertEquals(listOf("HD Video & Audio", "SD Video & Audio"), StandIns.rows(list, R.id.quality))
    }

    @Test
    fun twitter() = assertEquals(listOf("2176 kbps", "832 kbps"), fetch(TwitterActivity::class.java, 5, "https://x.com/cat/status/10001", false))

    @Test
    fun dailymotion() = assertEquals(listOf("720p", "380p"), fetch(DailymotionActivity::class.java, 6, "https://www.dailymotion.com/video/10001", false))

    @Test
    fun vimeo() = assertEquals(listOf("720p", "360p"), fetch(VimeoActivity::class.java, 7, "https://vimeo.com/10001", true))

    @Test
    fun wrongSiteOrUnknownVideoIsReported() {
        // Built without openScreen, since that helper waits for streams, and this test never gets
        // any.
        controller = Robolectric.buildActivity(VimeoActivity::class.java, StandIns.openFromGrid(7)).setup()
        val activity = controller!!.get()
        val field = activity.findViewById<EditText>(R.id.et_paste)
        field.setText("https://www.tiktok.com/@cat/video/10001")
        // A TikTok link on the Vimeo screen must be refused synchronously, because the toast is
        // checked with no waitFor first.
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("Invalid url, can not extract data!", ShadowToast.getTextOfLatestToast())

        // The server has no video for this id, so the failure arrives later and its toast is
        // polled for. Afterwards the paste button must be visible and the field must be text with
        // the URI variation.
        field.setText("https://vimeo.com/99999")
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        StandIns.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Video not found!" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_paste).visibility)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI, field.inputType)
    }

    @Test
    fun downloadTypeBySite() {
        // Short hosts such as fb.watch, dai.ly and x.com must map to their sites. A look-alike
        // host, a site name only in the query, an empty string, plain text and a host with a space
        // must all give OTHER.
        val cases = mapOf(
            "https://www.facebook.com/watch/?v=1" to DownloadType.FACEBOOK, "https://fb.watch/abc/" to DownloadType.FACEBOOK,
            "https://www.instagram.com/p/1/" to DownloadType.INSTA, "https://vm.tiktok.com/1" to DownloadType.TIKTOK,
            "https://youtu.be/1" to DownloadType.YOUTUBE, "https://m.youtube.com/watch?v=1" to DownloadType.YOUTUBE,
            "https://twitter.com/a/status/1" to DownloadType.TWITTER, "https://x.com/a/status/1" to DownloadType.TWITTER,
            "https://dai.ly/x1" to DownloadType.DAILYMOTION, "https://vimeo.com/1" to DownloadType.VIMEO,
            "https://notfacebook.com/1" to DownloadType.OTHER, "https://example.com/?u=vimeo.com" to DownloadType.OTHER,
            "" to DownloadType.OTHER, "not a link" to DownloadType.OTHER, "https://bad host/" to DownloadType.OTHER,
        )
        // Passing the link as the assertion message names the case that failed.
        cases.forEach { (link, type) -> assertEquals(link, type, Utils.getDownloadType(link)) }
    }

    /** What a fetcher reported: "login", "ok" or its failure message. */
    private fun outcome(fetch: (FetchListener) -> Unit): String {
        // Set by whichever listener callback fires; waitFor polls until one has.
        var result: String? = null
        fetch(object : FetchListener {
            override fun onFetchedSuccess(info: StreamOtherInfo) { result = "ok" }
            override fun onFetchedFail(message: String) { result = message }
            override fun requireLogin() { result = "login" }
        })
        StandIns.waitFor("the fetch") { result != null }
        return result!!
    }

    @Test
    fun fetchFailures() {
        // For the 20002 links each fetcher must call requireLogin; that id is the video
        // StandIns.start places in the private folder.
        assertEquals("login", outcome { FbVideoFetch.getVideo("https://www.facebook.com/watch/?v=20002", it) })
        assertEquals("login", outcome { InstaVideoFetch.getVideo("https://www.instagram.com/reel/20002/", it) })
        // A URL that holds no video must give the no-video message rather than a login or network
        // report.
        assertEquals("Can not find any video in this link!", outcome { FbVideoFetch.getVideo("https://api.example.com/config", it) })
        // With the server stopped, the Vimeo fetch can reach nothing and must report the network
        // error.
        standIns.server.stop()
        assertEquals("Network error, please check your connection!", outcome { VimeoVideoFetch.getVideo("https://vimeo.com/10001", it) })
    }
}
