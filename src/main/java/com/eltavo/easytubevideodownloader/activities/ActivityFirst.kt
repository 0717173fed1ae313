/*
 * Drives the app's home screen: a grid of download destinations, an optional promotional banner,
 * an options menu, and update and email dialogs. MainLoadingActivity supplies the callbacks.
 * onCreate inflates the layout and calls initConfigApp. Only when onClientConfigLoaded fires is
 * the client config stored and initListener run, which refreshes the menu icon, builds the labels
 * with checkItems and wires the grid. The config's is_accept value decides both the labels and the
 * position-to-screen mapping, so the two must change together.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.adapters.CellAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityFirstBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.ApiManager
import com.eltavo.mutils.ClientConfig
import com.eltavo.mutils.GetAdsListener
import com.eltavo.mutils.GetAdsResult
import com.eltavo.mutils.MainLoadingActivity
import com.eltavo.mutils.NotificationActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType

import us.shandian.giga.ui.DownloadActivity

class ActivityFirst : MainLoadingActivity() {
    private lateinit var binding: ActivityFirstBinding
    /**
     * Null until onClientConfigLoaded copies it from AdsManager. checkItems and
     * onPrepareOptionsMenu test it for null, while the grid click handler dereferences it with !!
     * because that handler is only installed after it is set.
     */
    private var clientConfig: ClientConfig? = null
    /**
     * Grid labels chosen by checkItems: 10 entries when the Youtube entry is included, 9 when a
     * loaded config has is_accept equal to 0.
     */
    private var items: Array<String?>? = null
    private var adapter: CellAdapter? = null
    private var dialog: Dialog? = null
    /**
     * True only during the two seconds after a first BACK press; onBackPressed reads it to decide
     * whether to exit.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Captured in onCreateOptionsMenu and null until the menu is inflated, so onPrepareOptionsMenu
     * skips the icon change until then.
     */
    private var noti_item: MenuItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Keeps the orientation the screen has now instead of following the device sensor.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // The grid is not built here; initListener runs only from onClientConfigLoaded, so until
        // then the layout shows without an adapter.
        initConfigApp()
    }

    /**
     * Base-class hook that starts the banner request.
     */
    override fun onHasAds() {
        addBannerPlayStore()
    }

    override fun onClientConfigLoaded() {
        clientConfig = AdsManager.getInstance().client
        initListener()
    }

    /**
     * force=true gives a dialog that back or an outside tap cannot cancel; force=false gives a
     * cancelable one.
     */
    override fun onUpdateAlert(force: Boolean) {
        showPopupUpdate(!force)
    }

    private fun addBannerPlayStore() {
        // Requests the ad under the key "app_download". getAdsFail does nothing, so on failure
        // rlBanner keeps whatever visibility the layout gave it.
        ApiManager.getSharedInstance().getAds(this, "app_download", object :
            GetAdsListener {
            override fun getAdsSuccess(result: GetAdsResult) {
                // The ad callback may arrive off the main thread, and view changes must run on the
                // UI thread, only while the screen still exists.
                runOnUiThread {
                    if (isDestroyed) return@runOnUiThread
                    binding.rlBanner.visibility = View.VISIBLE
                    // Glide loads the image URL into imageBanner with fit-center scaling, so the
                    // whole image shows inside the view's bounds.
                    Glide.with(this@ActivityFirst).load(result.url_image_cads)
                        .apply(RequestOptions.fitCenterTransform()).into(
                        binding.imageBanner
                    )
                    // Tapping the banner asks for confirmation before leaving the app for the
                    // store page of result.link_app_cads.
                    binding.imageBanner.setOnClickListener {
                        val alertDialog = AlertDialog.Builder(
                            this@ActivityFirst,
                            R.style.Theme_AppCompat_Light_Dialog_Alert
                        )
                        alertDialog.setTitle("Open Google Play")
                        alertDialog.setMessage("Would you like to open Google Play to download this special app?")
                        alertDialog.setPositiveButton(
                            "Play Store"
                        ) { dialog: DialogInterface?, which: Int ->
                            AdsManager.getInstance().setDoNotShowOpen()
                            // The market: scheme is tried first. If starting it throws, for
                            // example when no store app handles it, the same id is opened as an
                            // https store page in whatever handles web links.
                            try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                            "market://details?id=" + result.link_app_cads
                                        )
                                    )
                                )
                            } catch (anfe: Exception) {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" + result.link_app_cads
                                        )
                                    )
                                )
                            }
                        }
                        alertDialog.setNegativeButton("CANCEL", null)
                        alertDialog.show()
                    }
                    // The close icon hides the banner only after confirmation. The dialog has no
                    // negative button, so backing out of it leaves the banner visible.
                    binding.imgClose.setOnClickListener { view: View? ->
                        val alertDialog = AlertDialog.Builder(
                            this@ActivityFirst,
                            R.style.Theme_AppCompat_Light_Dialog_Alert
                        )
                        alertDialog.setTitle("Close ads?")
                        alertDialog.setMessage("What would you do with this ads?")
                        alertDialog.setPositiveButton("Close ads") { dialogInterface, i ->
                            binding.rlBanner.visibility =
                                View.GONE
                        }
                        alertDialog.show()
                    }
                }
            }

            override fun getAdsFail() {}
        })
    }

    override fun onPause() {
        super.onPause()
        // activityVisible is inherited from the base class and is cleared here whenever the
        // activity leaves the foreground.
        activityVisible = false
    }

    /**
     * The icon reflects clientConfig.new_noti, but only once both the config and the menu item
     * exist. initListener calls invalidateOptionsMenu so this runs again after the config arrives.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (clientConfig != null && noti_item != null) {
            if (clientConfig!!.new_noti) {
                noti_item!!.setIcon(R.drawable.ic_notification_new)
            } else {
                noti_item!!.setIcon(R.drawable.ic_baseline_notifications_24)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        noti_item = menu?.findItem(R.id.notify)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles the two menu items and defers everything else to the base class; returning true
     * marks the selection as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.notify -> {
                val intent = Intent(this, NotificationActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.send_mail -> {
                composeEmail(arrayOf("contact@support.example"), "support " + resources.getString(R.string.app_name))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Empty base-class hook: new notices cause no change on this screen.
     */
    override fun onNewNotices() {}
    /**
     * Shows an explanation dialog first. Only its OK button builds the email intent, so dismissing
     * the dialog sends nothing.
     */
    private fun composeEmail(addresses: Array<String>, subject: String) {
        val dialog =
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppCompatProgressDialogStyle).setTitle("Open email apps")
                .setMessage("Let us know what needs improvement or any problems. We will contact you as soon as possible")
                .setPositiveButton("OK") { dialogInterface: DialogInterface?, id: Int ->
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:") // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, addresses)
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    // The body carries the key from Utils.getLicenseKey, so every support message
                    // started here includes it.
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "License Key: " + Utils.getLicenseKey(this) + "( Please don't remove this )\n"
                    )
                    // Without a mail app, startActivity throws ActivityNotFoundException; the
                    // toast is shown instead of a crash.
                    try {
                        startActivity(intent)
                    } catch (anfe: ActivityNotFoundException) {
                        Toast.makeText(this, "Unable to find email app", Toast.LENGTH_SHORT)
                            .show()
                    }
                }.create()
        dialog.show()
    }

    /**
     * Two presses within 2000 ms exit. The first only arms the flag and shows a toast; the second
     * passes through to super.onBackPressed.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        // Disarms the flag after 2000 ms on the main looper. A second press at, say, 2500 ms is
        // treated as a new first press.
        Handler(Looper.getMainLooper()).postDelayed(
            { doubleBackToExitPressedOnce = false },
            2000
        )
    }

    /**
     * Picks one of four fixed label arrays from two tests. If a loaded config has is_accept == 0,
     * "Download Youtube" is dropped, giving 9 entries instead of 10. If the premium version is
     * purchased, the first label is "Pro Version" instead of "Buy Pro Version". A null
     * clientConfig falls to the 10-entry lists.
     */
    private fun checkItems() {
        items = if (clientConfig != null && clientConfig!!.is_accept == 0) {
            if (Utils.isPurchasedPremiumVersion(this)) {
                arrayOf(
                    "Pro Version",
                    "Download Video FB",
                    "Download Video Insta",
                    "Download Video Tiktok",
                    "Download Twitter",
                    "Download Dailymotion",
                    "Download Vimeo",
                    "Download Folder",
                    "Contact Us"
                )
            } else {
                arrayOf(
                    "Buy Pro Version",
                    "Download Video FB",
                    "Download Video Insta",
                    "Download Video Tiktok",
                    "Download Twitter",
                    "Download Dailymotion",
                    "Download Vimeo",
                    "Download Folder",
                    "Contact Us"
                )
            }
        } else {
            // Only the first label differs from the unpurchased case and positions stay the same,
            // so the click mapping does not depend on purchase state.
            if (Utils.isPurchasedPremiumVersion(this)) {
                arrayOf(
                    "Pro Version",
                    "Download Video FB",
                    "Download Video Insta",
                    "Download Video Tiktok",
                    "Download Youtube",
                    "Download Twitter",
                    "Download Dailymotion",
                    "Download Vimeo",
                    "Download Folder",
                    "Contact Us"
                )
            } else {
                arrayOf(
                    "Buy Pro Version",
                    "Download Video FB",
                    "Download Video Insta",
                    "Download Video Tiktok",
                    "Download Youtube",
                    "Download Twitter",
                    "Download Dailymotion",
                    "Download Vimeo",
                    "Download Folder",
                    "Contact Us"
                )
            }
        }
    }

    /**
     * Builds the grid: refreshes the menu, fills items, and installs the adapter and listeners. It
     * must run after clientConfig is set, because checkItems reads the config and the click
     * handler dereferences it with !!.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        invalidateOptionsMenu()
        // mPrefs comes from the base class; the "checked" value is only logged here and re-read on
        // each click.
        var i = mPrefs!!.getInt("checked", 0)
        Log.d("check", i.toString())
        checkItems()
        adapter = CellAdapter(this, items!!)
        binding.gridView.adapter = adapter
        // Returns true only for ACTION_MOVE, consuming drags so the grid does not scroll, while
        // down and up events pass on and item clicks still fire. performClick is called for every
        // event, which is why the accessibility lint warning is suppressed above.
        binding.gridView.setOnTouchListener { v, event ->
            v.performClick()
            event.action == MotionEvent.ACTION_MOVE
        }
        binding.gridView.onItemClickListener =
            AdapterView.OnItemClickListener { l: AdapterView<*>?, view: View?, position: Int, id: Long ->
                i = mPrefs!!.getInt("checked", 0)
                Log.d("checkabc", i.toString())
                // Positions here must line up with checkItems. With is_accept != 0, position 4 is
                // the Youtube entry and everything after it shifts by one; for example, Twitter is
                // position 5 here but 4 in the other branch.
                if (clientConfig!!.is_accept != 0) {
                    when (position) {
                        0 -> showPurchaseDialog(false)
                        1 -> startActivity(Intent(this@ActivityFirst, FacebookActivity::class.java))
                        2 -> startActivity(Intent(this@ActivityFirst, InstaActivity::class.java))
                        3 -> startActivity(Intent(this@ActivityFirst, TiktokActivity::class.java))
                        4 -> startActivity(
                            Intent(
                                this@ActivityFirst,
                                PasteYoutubeActivity::class.java
                            )
                        )
                        5 -> startActivity(Intent(this@ActivityFirst, TwitterActivity::class.java))
                        6 -> startActivity(
                            Intent(
                                this@ActivityFirst,
                                DailymotionActivity::class.java
                            )
                        )
                        7 -> startActivity(Intent(this@ActivityFirst, VimeoActivity::class.java))
                        8 -> startActivity(Intent(this@ActivityFirst, DownloadActivity::class.java))
                        9 -> composeEmail(
                            arrayOf("contact@support.example"),
                            "support " + resources.getString(R.string.app_name)
                        )
                    }
                } else {
                    // Nine-entry layout for is_accept == 0: with no Youtube screen, position 4
                    // opens TwitterActivity and 8 opens the email dialog. Any position not listed
                    // does nothing.
                    when (position) {
                        0 -> showPurchaseDialog(false)
                        1 -> startActivity(Intent(this@ActivityFirst, FacebookActivity::class.java))
                        2 -> startActivity(Intent(this@ActivityFirst, InstaActivity::class.java))
                        3 -> startActivity(Intent(this@ActivityFirst, TiktokActivity::class.java))
                        4 -> startActivity(Intent(this@ActivityFirst, TwitterActivity::class.java))
                        5 -> startActivity(
                            Intent(
                                this@ActivityFirst,
                                DailymotionActivity::class.java
                            )
                        )
                        6 -> startActivity(Intent(this@ActivityFirst, VimeoActivity::class.java))
                        7 -> startActivity(Intent(this@ActivityFirst, DownloadActivity::class.java))
                        8 -> composeEmail(
                            arrayOf("contact@support.example"),
                            "support " + resources.getString(R.string.app_name)
                        )
                    }
                }
            }
    }

    /**
     * Reacts only to RESULT_OK with request code 111 and a "url_video" extra; any other result is
     * handled solely by the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 111 && data != null && data.hasExtra("url_video")) {
                // The spinner can be cancelled by back or by a tap outside it.
                val progress = ProgressDialog(this, R.style.AppCompatProgressDialogStyle)
                progress.setMessage("Extract data...")
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progress.setCancelable(true)
                progress.setCanceledOnTouchOutside(true)
                progress.show()
            }
        }
    }

    /**
     * Base-class hooks: this screen opts into open ads and reports DownloadType.OTHER.
     */
    override fun isShowOpenAds(): Boolean {
        return true
    }

    override fun getDownloadType(): DownloadType {
        return DownloadType.OTHER
    }

    /**
     * Sends the user to this app's own store page via packageName, showing a toast if no app can
     * open the market: URI. cancelable is false for a forced update.
     */
    private fun showPopupUpdate(cancelable: Boolean) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
        builder.setTitle("Update alert!")
            .setMessage("New version is available, please update to get new app features and bugs fix")
            .setPositiveButton("OK") { dialog, which ->
                val uri: Uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show()
                }
            }.setCancelable(cancelable)
        val updateDialog = builder.create()
        updateDialog.show()
    }

    /**
     * Dismisses the dialog field if it is still showing, so it is not left attached to a finished
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            if (dialog!!.isShowing()) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Empty base-class hook: a fake client config causes no change on this screen.
     */
    override fun onFakeClientConfig(clientConfig: ClientConfig) {}
}
