/*
 * Covers the paths that leave the paste screens: logging in to fetch a private video, the in-app
 * browsers that hand a page's video link to the download dialog, and the help and login menu
 * items. loginThenFetch drives the login round trip by hand, in place of a loaded page. It sets
 * the cookie itself, calls onPageFinished directly, and delivers the login screen's result back to
 * the site screen, which must then fetch again. browserDownloads opens a site's browser from its
 * menu, checks that a handed-in link downloads fully, and then checks back navigation inside the
 * web view.
 */
package com.eltavo.easytubevideodownloader

import android.app.Activity
import android.preference.PreferenceManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltavo.easytubevideodownloader.activities.DailymotionActivity
import com.eltavo.easytubevideodownloader.activities.FacebookActivity
import com.eltavo.easytubevideodownloader.activities.FacebookBrowserActivity
import com.eltavo.easytubevideodownloader.activities.InstaActivity
import com.eltavo.easytubevideodownloader.activities.InstaBrowserActivity
import com.eltavo.easytubevideodownloader.activities.LoginFacebookActivity
import com.eltavo.easytubevideodownloader.activities.LoginInstaActivity
import com.eltavo.easytubevideodownloader.activities.PasteYoutubeActivity
import com.eltavo.easytubevideodownloader.activities.TiktokActivity
import com.eltavo.easytubevideodownloader.activities.TwitterActivity
import com.eltavo.easytubevideodownloader.activities.VimeoActivity
import com.eltavo.easytubevideodownloader.activities.YoutubeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import us.shandian.giga.get.DownloadManager
import us.shandian.giga.get.DownloadMission
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginAndBrowsersTest {
    @get:Rule
    val standIns = StandInRule()

    /** A private video asks for a login; the login screen, once its page leaves the cookie, makes the fetch run again. */
    private fun <T : Activity> loginThenFetch(screen: Class<T>, cell: Int, link: String, cookieSite: String, cookie: String): T {
        // The screen is built from the grid cell's intent so it starts with whatever extras the
        // launcher sets.
        val controller = Robolectric.buildActivity(screen, StandIns.openFromGrid(cell)).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.et_paste).apply { setText(link) }.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO)
        // The login sheet appears only after the fetch answers, so it is polled for rather than
        // checked at once.
        StandIns.waitFor("the login sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        StandIns.click(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_login))
        // The login screen must be started for a result. Its intent is used both to build that
        // screen and to hand the result back.
        val loginIntent = shadowOf(activity).nextStartedActivityForResult
        // The class is resolved from the intent's component, so the test follows whichever login
        // activity the screen chose.
        Robolectric.buildActivity(Class.forName(loginIntent.intent.component!!.className) as Class<Activity>, loginIntent.intent).setup().use { login ->
            CookieManager.getInstance().setCookie(cookieSite, cookie)
            val web = login.get().findViewById<WebView>(R.id.web_view)
            shadowOf(web).webViewClient.onPageFinished(web, web.url!!)
            assertTrue(login.get().isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(login.get()).resultCode)
            // receiveResult passes the login screen's result intent to the site screen's
            // onActivityResult, which must start the fetch again.
            shadowOf(activity).receiveResult(loginIntent.intent, Activity.RESULT_OK, shadowOf(login.get()).resultIntent)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // The title is checked only once the second fetch lists streams; Secret party is the name
        // of the file in the private media folder.
        StandIns.waitFor("the private video's streams") { list.adapter!!.itemCount > 0 }
        assertEquals("Secret party", StandIns.rows(list, R.id.title_video)[0])
        return activity
    }

    @Test
    fun facebookLoginLetsPrivateVideoBeFetched() {
        loginThenFetch(FacebookActivity::class.java, 1, "https://www.facebook.com/watch/?v=20002", "https://www.facebook.com", "c_user=42")
    }

    @Test
    fun instagramLoginSavesSessionAndFetchesAgain() {
        val activity = loginThenFetch(InstaActivity::class.java, 2, "https://www.instagram.com/reel/20002/", "https://www.instagram.com", "sessionid=s3cret")
        // The value of the sessionid cookie, s3cret here, must be saved under session_id in the
        // default preferences. After that, the login item only shows a toast.
        assertEquals("s3cret", PreferenceManager.getDefaultSharedPreferences(activity).getString("session_id", null))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_login))
        assertEquals("You already logged in Instagram!", ShadowToast.getTextOfLatestToast())
    }

    /** The page script hands a video link to getData: the download dialog opens and the download runs; toolbar then checks the browser's own items. */
    private fun browserDownloads(screen: Class<out FragmentActivity>, cell: Int, toolbar: (FragmentActivity) -> Unit = {}, getData: (FragmentActivity, String) -> Unit) {
        // The browser is reached through the site screen's browser menu item, and its class is
        // read from the intent that item starts.
        val site = Robolectric.buildActivity(screen, StandIns.openFromGrid(cell)).setup().get()
        site.onOptionsItemSelected(RoboMenuItem(R.id.browser))
        val intent = shadowOf(site).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().use { browser ->
            getData(browser.get(), standIns.server.address + "/media/10001%20Funny%20cat.mp4")
            StandIns.waitFor("the download dialog") { browser.get().supportFragmentManager.findFragmentByTag("downloadOtherDialog") != null }
            val dialog = browser.get().supportFragmentManager.findFragmentByTag("downloadOtherDialog") as DialogFragment
            StandIns.click(dialog.requireView().findViewById(R.id.okay))
            // Every mission must reach FINISHED before the first mission's file is read; it must
            // then hold VIDEO_BYTES, the text StandIns.start wrote.
            StandIns.waitFor("the download") { DownloadManager.getMissions(site).all { it.state == DownloadMission.FINISHED } }
            assertEquals(StandIns.VIDEO_BYTES, DownloadManager.getMissions(site)[0].file.readText())

            val web = browser.get().findViewById<WebView>(R.id.webview)
            // With two history entries pushed, back must call goBack once on the web view and
            // leave the browser open.
            shadowOf(web).pushEntryToHistory("https://www.example.com/first")
            shadowOf(web).pushEntryToHistory("https://www.example.com/next")
            browser.get().onBackPressed()
            assertFalse(browser.get().isFinishing)
            assertEquals(1, shadowOf(web).goBackInvocations)
            toolbar(browser.get())
        }
    }

    /**
     * The Instagram browser's own toolbar menu has a folder item, which must open
     * DownloadActivity.
     */
    @Test
    fun instagramBrowserDownloadsThePageVideo() =
        browserDownloads(InstaActivity::class.java, 2, toolbar = { browser ->
            browser.onOptionsItemSelected(browser.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_folder))
            assertEquals(us.shandian.giga.ui.DownloadActivity::class.java.name, shadowOf(browser).nextStartedActivity.component!!.className)
        }) { browser, link -> (browser as InstaBrowserActivity).getData(link) }

    /**
     * No toolbar check here, so the default empty lambda runs.
     */
    @Test
    fun facebookBrowserDownloadsThePageVideo() =
        browserDownloads(FacebookActivity::class.java, 1) { browser, link -> (browser as FacebookBrowserActivity).getData(link) }

    @Test
    fun youtubeBrowserDownloadsTheShownVideo() {
        // Unlike browserDownloads, this test loads a page link into the web view and uses the
        // browser's download item instead of calling getData.
        val paste = Robolectric.buildActivity(PasteYoutubeActivity::class.java, StandIns.openFromGrid(4)).setup().get()
        paste.onOptionsItemSelected(RoboMenuItem(R.id.browse))
        Robolectric.buildActivity(YoutubeActivity::class.java, shadowOf(paste).nextStartedActivity).setup().use { browser ->
            browser.get().findViewById<WebView>(R.id.webview).loadUrl("https://m.youtube.com/watch?v=10001")
            browser.get().onOptionsItemSelected(RoboMenuItem(R.id.action_download))
            StandIns.waitFor("the download dialog") { browser.get().supportFragmentManager.findFragmentByTag("downloadOtherDialog") != null }
            val dialog = browser.get().supportFragmentManager.findFragmentByTag("downloadOtherDialog") as DialogFragment
            StandIns.click(dialog.requireView().findViewById(R.id.okay))
            // As on the paste screen, the confirmed download must be the stream whose URL ends in
            // q=720.
            assertTrue(DownloadManager.getMissions(paste)[0].url.endsWith("q=720"))
        }
    }

    @Test
    fun screenMenusShowHowToAndLogin() {
        // Each site screen is paired with its grid cell; cell 4, the YouTube paste screen, is not
        // in the list.
        val screens = listOf(FacebookActivity::class.java to 1, InstaActivity::class.java to 2, TiktokActivity::class.java to 3,
            TwitterActivity::class.java to 5, DailymotionActivity::class.java to 6, VimeoActivity::class.java to 7)
        for ((screen, cell) in screens) {
            val activity = Robolectric.buildActivity(screen, StandIns.openFromGrid(cell)).setup().get()
            // onCreateOptionsMenu fills a RoboMenu, so the howTo item can be looked up without a
            // real toolbar.
            val menu = org.robolectric.fakes.RoboMenu(activity)
            activity.onCreateOptionsMenu(menu)
            assertTrue(menu.findItem(R.id.howTo) != null)
            activity.onOptionsItemSelected(RoboMenuItem(R.id.howTo))
            // The help dialog must be an AppCompat AlertDialog, which is why its title is found by
            // the AppCompat alertTitle id.
            val title = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)
            assertTrue(title!!.text.startsWith("How to download video"))
        }
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, StandIns.openFromGrid(1)).setup().get()
        // The Facebook login item first shows a dialog, and only its positive button starts
        // LoginFacebookActivity.
        facebook.onOptionsItemSelected(RoboMenuItem(R.id.action_login))
        StandIns.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE))
        assertEquals(LoginFacebookActivity::class.java.name, shadowOf(facebook).nextStartedActivity.component!!.className)
    }
}
