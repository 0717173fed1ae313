/*
 * Robolectric tests of ActivityFirst driven by the config, notices and ads that standIns.server
 * serves. They cover the grid and its cells, the connection-failure and update alerts, the notices
 * screen, the promo banner, the purchase gate, the Contact Us mail with the license key, and exit
 * on a double back press. Each test edits standIns.server.data before it launches, then waits
 * through StandIns.waitFor for the asynchronous replies to land. The launched controller is kept
 * in a field so that @After closes it even when a test fails.
 */
package com.eltavo.easytubevideodownloader

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eltavo.easytubevideodownloader.activities.ActivityFirst
import com.eltavo.easytubevideodownloader.activities.FacebookActivity
import com.eltavo.mutils.NotificationActivity
import com.eltavo.mutils.Utils
import com.eltavo.stubs.Store
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityFirstTest {
    /**
     * The rule provides the server, which tests can stop, replace or edit before launching.
     */
    @get:Rule
    val standIns = StandInRule()
    private var controller: ActivityController<ActivityFirst>? = null

    @After
    fun stop() {
        controller?.close()
    }

    private fun grid(activity: ActivityFirst) = activity.findViewById<GridView>(R.id.grid_view)

    /**
     * The controller is kept so that stop() and later steps can reach the live activity.
     */
    private fun launch(): ActivityFirst {
        controller = StandIns.launchFirst()
        return controller!!.get()
    }

    /**
     * Dialogs appear only after a background reply, so this waits before reading the latest one.
     */
    private fun latestAlert(): AlertDialog {
        StandIns.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun gridFollowsTheConfig() {
        val all = StandIns.labels(grid(launch()))
        assertEquals(10, all.size)
        assertEquals("Buy Pro Version", all[0])
        assertEquals("Download Youtube", all[4])
        assertEquals("Contact Us", all[9])
        val cells = grid(controller!!.get())
        // Passing a cell view back for position 9 checks that reused views get their label
        // rewritten.
        val reused = cells.adapter.getView(0, null, cells)
        assertEquals("Contact Us", cells.adapter.getView(9, reused, cells).findViewById<TextView>(R.id.grid_item_textview).text.toString())
        controller!!.close()

        // With is_accept 0 only the YouTube cell goes, and position 1 then opens FacebookActivity.
        standIns.server.data.getJSONObject("config").put("is_accept", 0)
        val activity = launch()
        assertEquals(all - "Download Youtube", StandIns.labels(grid(activity)))
        grid(activity).performItemClick(null, 1, 0)
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun connectionFailureOffersTryAgain() {
        // Stopping the server makes the first load fail and show the "Connection failed" alert.
        standIns.server.stop()
        controller = Robolectric.buildActivity(ActivityFirst::class.java).setup()
        val dialog = latestAlert()
        assertEquals("Connection failed", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A fresh server is started before Try Again, so the retry fills all 10 cells.
        standIns.server = StandIns.start()
        StandIns.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        StandIns.waitFor("the grid") { grid(controller!!.get()).adapter?.count == 10 }
    }

    @Test
    fun newerVersionShowsUpdateAlert() {
        // A new_version of 2 shows a cancelable update alert whose button opens the store page of
        // this package.
        standIns.server.data.getJSONObject("config").put("new_version", 2)
        val activity = launch()
        val dialog = latestAlert()
        assertTrue(shadowOf(dialog).isCancelable)
        StandIns.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("market://details?id=com.eltavo.easytubevideodownloader", shadowOf(activity).nextStartedActivity.dataString)
        controller!!.close()

        // force_update makes the same alert impossible to dismiss.
        standIns.server.data.getJSONObject("config").put("force_update", true)
        launch()
        assertFalse(shadowOf(latestAlert()).isCancelable)
    }

    @Test
    fun noticesMenuOpensNotices() {
        val activity = launch()
        // The icon resource proves that the unread-notices state was picked.
        assertEquals(R.drawable.ic_notification_new, shadowOf(shadowOf(activity).optionsMenu.findItem(R.id.notify).icon).createdFromResId)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.notify))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, intent.component!!.className)

        Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().use { notices ->
            val list = notices.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            StandIns.waitFor("the notices") { list.adapter!!.itemCount == 2 }
            // The RecyclerView creates its child views only after measure and layout.
            list.measure(0, 0)
            list.layout(0, 0, 480, 800)
            val first = list.getChildAt(0)
            assertEquals("Welcome", first.findViewById<TextView>(R.id.tv_title).text.toString())
            StandIns.click(first.findViewById<View>(R.id.tv_seemore))
            assertEquals("https://www.example.com/help", shadowOf(notices.get()).nextStartedActivity.dataString)
            // The second served notice has no link, so its see-more is hidden.
            assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.tv_seemore).visibility)
        }

        // With an empty notices array, the notices screen shows its empty view.
        standIns.server.data.put("notices", org.json.JSONArray())
        Robolectric.buildActivity(NotificationActivity::class.java).setup().use { notices ->
            val empty = notices.get().findViewById<View>(R.id.list_empty_view)
            StandIns.waitFor("the empty list") { empty.visibility == View.VISIBLE }
        }
    }

    @Test
    fun promoBannerOpensStoreAndCloses() {
        val activity = launch()
        val banner = activity.findViewById<View>(R.id.rl_banner)
        StandIns.waitFor("the banner") { banner.visibility == View.VISIBLE }
        StandIns.click(activity.findViewById<View>(R.id.image_banner))
        val store = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        StandIns.click(store.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("market://details?id=com.example.promo", shadowOf(activity).nextStartedActivity.dataString)

// Closing asks for confirmation, and confirming hides the banner.
StandIns.click(activity.findViewById<View>(R.id.img_close))
StandIns.click((ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(View.GONE, banner.visibility)
    }

    /**
     * Without store confirmation, tapping buy shows a failure toast and the premium check stays
     * false.
     */
    @Test
    fun purchaseIsRefusedUnlessTheStoreConfirms() {
        val activity = launch()
        grid(activity).performItemClick(null, 0, 0)
        StandIns.click(latestAlert().findViewById<View>(R.id.btn_premium)!!)
        assertEquals("The purchase failed.", ShadowToast.getTextOfLatestToast())
        assertFalse(Utils.isPurchasedPremiumVersion(activity))

        // Once Store reports the product as paid, buying recreates the activity, and the first
        // cell reads "Pro Version".
        Store.setPaidForTests(true)
        grid(activity).performItemClick(null, 0, 0)
        StandIns.click(latestAlert().findViewById<View>(R.id.btn_premium)!!)
        assertTrue(Utils.isPurchasedPremiumVersion(activity))
        StandIns.waitFor("the recreated grid") { grid(controller!!.get()).adapter?.count == 10 }
        assertEquals("Pro Version", StandIns.labels(grid(controller!!.get()))[0])
    }

    @Test
    fun contactUsSendsLicenseKey() {
        val activity = launch()
        grid(activity).performItemClick(null, 9, 0)
        StandIns.click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(Utils.getLicenseKey(activity)))
        // The key is stored on first use, so repeated calls give the same value.
        assertEquals(Utils.getLicenseKey(activity), Utils.getLicenseKey(activity))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val activity = launch()
        activity.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller!!.close()

        // leaving before the promo arrives
        val left = java.util.concurrent.CountDownLatch(1)
        var served = false
        val ads = standIns.server.data.getJSONObject("ads")
        // This copy of the promo blocks inside toString until the latch opens, so the reply stays
        // held until the activity has been destroyed.
        ads.put("app_download", object : org.json.JSONObject(ads.getJSONObject("app_download").toString()) {
            override fun toString(): String = super.toString().also { left.await(); served = true }
        })
        controller = Robolectric.buildActivity(ActivityFirst::class.java).setup()
        controller!!.get().onBackPressed()
        controller!!.get().onBackPressed()
        // The activity is fully torn down while the promo reply is still held.
        controller!!.pause().stop().destroy()
        left.countDown()
        var idles = 0
        // After the reply goes out, 50 more idle checks give any late callback on the destroyed
        // activity time to run inside the test.
        StandIns.waitFor("the promo's reply") { served && ++idles > 50 }
    }
}
