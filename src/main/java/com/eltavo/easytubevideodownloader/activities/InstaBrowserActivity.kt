/*
 * A WebView screen that opens the Instagram login page and keeps navigation on URLs containing
 * "instagram.com". After each resource load it injects a script that gives certain button-role
 * elements an onclick handler, which passes the src of the video at the same index to getData
 * through the "browser" JavaScript bridge. getData stores that URL in currentStream on the UI
 * thread and calls downloadInsta, which goes through a reward-ad prompt, an interstitial ad or
 * neither, and then reaches showDirectDialogDownload. If the activity is not visible at that
 * point, the dialog is deferred through isPendingShowDownload until onPostResume.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.databinding.ActivityBrowserInstaBinding
import com.eltavo.mutils.AdCloseListener
import com.eltavo.mutils.AdOverlayActivity
import com.eltavo.mutils.AdRewardListener
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadOtherDialog
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import java.util.Date
import us.shandian.giga.ui.DownloadActivity

@SuppressLint("SetJavaScriptEnabled")
class InstaBrowserActivity : AdOverlayActivity() {

    private lateinit var binding: ActivityBrowserInstaBinding
    /**
     * Set when the download dialog was asked for while the activity was not visible; onPostResume
     * reads it, shows the dialog and clears it.
     */
    private var isPendingShowDownload = false
    /**
     * Video URL last sent by the page script, used as the download source by
     * showDirectDialogDownload; null until the first tap on a video.
     */
    private var currentStream: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowserInstaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Locks the current orientation, so rotating the device does not recreate the activity and
        // reload the page.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_insta))
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_insta)
        binding.toolbar.title = "Instagram"
        setSupportActionBar(binding.toolbar)
        showInstagramOnBrowser()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_insta_browser, menu)
        return true
    }

    // handle button activities
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Calls the base onBackPressed directly and so skips the WebView-history step in the
            // override below; the up arrow leaves the screen even when the page could go back.
            android.R.id.home -> super.onBackPressed()
            R.id.action_folder -> startActivity(Intent(this, DownloadActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called from page JavaScript as browser.getData(...) on a WebView thread, not the main
     * thread, so state changes and dialogs are posted with runOnUiThread.
     */
    @JavascriptInterface
    fun getData(pathVideo: String) {
        Utils.logDebug(InstaBrowserActivity::class.java, pathVideo)
        runOnUiThread {
            currentStream = pathVideo
            downloadInsta()
        }
    }

    @SuppressLint("JavascriptInterface")
    private fun showInstagramOnBrowser() {
        // loadUrl only starts an asynchronous load, so the JavaScript setting and the bridge added
        // just after are in place before the page runs.
        binding.webview.loadUrl("https://www.instagram.com/accounts/login/")
        binding.webview.settings.javaScriptEnabled = true
        // Exposes this activity to page scripts as "browser"; only methods marked
        // @JavascriptInterface, here getData, can be called from the page.
        binding.webview.addJavascriptInterface(this, "browser")
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Shows the bar when a load starts and mirrors its progress; at 100 the bar is
                // reset to 0 and hidden, so the next load starts from empty.
                if (progress < 100 && binding.webProgress.visibility == View.GONE) {
                    binding.webProgress.visibility = View.VISIBLE
                }
                binding.webProgress.progress = progress
                if (progress == 100) {
                    binding.webProgress.progress = 0
                    binding.webProgress.visibility = View.GONE
                }
            }

            override fun getDefaultVideoPoster(): Bitmap {
                // When the platform gives no default poster, a blank 50x50 ARGB bitmap is returned
                // instead of null.
                return if (super.getDefaultVideoPoster() == null) Bitmap.createBitmap(
                    50,
                    50,
                    Bitmap.Config.ARGB_8888
                ) else super.getDefaultVideoPoster()
            }
        }
        binding.webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A plain substring test: returning true cancels the navigation and shows the
                // toast, false lets the WebView load it. A link to any other site is therefore
                // blocked.
                return if (!url.contains("instagram.com")) {
                    Toast.makeText(
                        applicationContext,
                        "Not support this url!!!",
                        Toast.LENGTH_SHORT
                    ).show()
                    true
                } else {
                    false
                }
            }

            // Runs for every resource the page loads, so the script is injected many times per
            // page and also reaches videos added after the first load.
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                try {
                    // If the WebView has no URL yet, the !! throws and the catch below only logs
                    // it.
                    if (view.url!!.contains("instagram.com")) {
                        // Link i is paired with video element i purely by index; if there are
                        // fewer videos than matching links, items[i] is undefined and the script's
                        // own try/catch swallows the error.
                        val loadVideo = "javascript:" +
                                "function clickOnVideo() {" +
                                "try{" +
                                "var items = document.getElementsByTagName(\"video\");" +
                                "var links = document.getElementsByClassName(\"fXIG0\");" +
                                "for (i = 0; i < links.length; i++) {" +
                                "if (links[i].getAttribute(\"role\") == \"button\"){" +
                                "links[i].setAttribute('onclick',  \"var videoLink = '\"+items[i].getAttribute('src')+\"';  browser.getData(videoLink);\" );" +
                                "}" +
                                "}" +
                                "}catch(e){}" +
                                "}" +
                                "clickOnVideo();"
                        // Loading a "javascript:" URL runs the script in the context of the
                        // current page instead of navigating away.
                        view.loadUrl(loadVideo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    public override fun onBackPressed() {
        // Back first walks the WebView's history and leaves the activity only when there is none.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun downloadInsta() {
        // Order of preference is reward ad, then interstitial, then no ad; every branch ends in
        // showDirectDialogDownload, whether or not an ad was actually shown.
        if (AdsManager.getInstance().isHaveRewardAds) {
            showRewardDialog()
        } else {
            if (AdsManager.getInstance().isHaveFullAds) {
                showInterstitialAds(object : AdCloseListener {
                    override fun onAdClose() {
                        showDirectDialogDownload()
                    }

                    override fun onNoAd() {
                        showDirectDialogDownload()
                    }
                })
            } else {
                showDirectDialogDownload()
            }
        }
    }

    fun showDirectDialogDownload() {
        // Showing a dialog fragment while the activity is hidden is avoided; the request is
        // remembered and replayed by onPostResume.
        if (activityVisible) {
            val manager = supportFragmentManager
            val diaFragment = DownloadOtherDialog.newInstance(this)
            diaFragment.setInfo(
                currentStream,
                "Instagram video" + Date().time,
                binding.webview.url,
                DownloadType.INSTA
            )
            diaFragment.show(manager, "downloadOtherDialog")
            manager.beginTransaction().commitAllowingStateLoss()
        } else {
            isPendingShowDownload = true
        }
    }

    private fun showRewardDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_reward_video, null)
        // Not cancelable, so the dialog can only be closed with its two buttons; Cancel just
        // dismisses it and no download dialog follows.
        builder.setTitle("Watch ads video?").setView(dialogView).setCancelable(false)
        val dialog = builder.create()
        val btnWatchAds: Button = dialogView.findViewById(R.id.btn_watch_ads)
        val btnCancel: Button = dialogView.findViewById(R.id.btn_cancel)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnWatchAds.setOnClickListener {
            dialog.dismiss()
            // Both the reward and the no-ad callbacks open the download dialog, so the download
            // does not depend on the ad finishing.
            AdsManager.getInstance().showRewardVideoAds(this, object : AdRewardListener {

                override fun onRewarded() {
                    showDirectDialogDownload()
                }

                override fun onAdNotAvailable() {
                    showDirectDialogDownload()
                }
            })
        }
        dialog.show()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the activity; onPostResume resumes it.
        binding.webview.onPause()
    }

    public override fun onPostResume() {
        super.onPostResume()
        if (isPendingShowDownload) {
            showDirectDialogDownload()
            isPendingShowDownload = false
        }
        binding.webview.onResume()
    }

    override fun isShowOpenAds(): Boolean {
        return true
    }
}
