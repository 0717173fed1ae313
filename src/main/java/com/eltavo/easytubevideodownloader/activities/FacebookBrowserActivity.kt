/*
 * Shows the mobile Facebook watch page in a WebView with JavaScript on, and registers this
 * activity with the page under the name "browser". After each page finishes loading, a script
 * hooks the page's video elements, so playing one calls getData with its source URL. getData then
 * opens the download dialog on the UI thread. Back first walks the WebView history and leaves the
 * screen only when no history is left.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.databinding.ActivityBrowserInstaBinding
import com.eltavo.mutils.AdOverlayActivity
import com.eltavo.mutils.DownloadOtherDialog
import com.eltavo.mutils.downloads.DownloadType
import java.util.Date

/** Facebook in a WebView: a video that starts playing hands its link to getData for download. */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class FacebookBrowserActivity : AdOverlayActivity() {

    private lateinit var binding: ActivityBrowserInstaBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowserInstaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_fb))
        binding.toolbar.title = "Facebook"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.webview.settings.javaScriptEnabled = true
        // The name "browser" must match the object the injected script calls. Only methods marked
        // @JavascriptInterface, here getData, can be reached from the page.
        binding.webview.addJavascriptInterface(this, "browser")
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                binding.webProgress.visibility = if (progress < 100) View.VISIBLE else View.GONE
                binding.webProgress.progress = progress
            }
        }
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Runs after every finished page and hooks only the video elements present at that
                // moment. Assigning onplay replaces any earlier handler, so repeated loads do not
                // stack calls. currentSrc is used first, and src when currentSrc is empty.
                view.loadUrl(
                    "javascript:Array.prototype.forEach.call(document.getElementsByTagName('video')," +
                            "function(v){v.onplay=function(){browser.getData(v.currentSrc||v.src);};});"
                )
            }
        }
        binding.webview.loadUrl("https://m.facebook.com/watch/")
    }

    @JavascriptInterface
    fun getData(pathVideo: String) {
        // Calls from the page arrive on a WebView background thread, so the dialog and the binding
        // are touched only inside runOnUiThread.
        runOnUiThread {
            val dialog = DownloadOtherDialog.newInstance(this)
            // Adding the current time in milliseconds gives each play a different default file
            // name, which the user can still edit in the dialog.
            dialog.setInfo(pathVideo, "Facebook video" + Date().time, binding.webview.url, DownloadType.FACEBOOK)
            dialog.show(supportFragmentManager, "downloadOtherDialog")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun isShowOpenAds(): Boolean {
        return true
    }
}
