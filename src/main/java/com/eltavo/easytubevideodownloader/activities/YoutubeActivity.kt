/*
 * Shows mobile YouTube in a WebView and downloads the current page's video from the menu.
 * downloadPage accepts the WebView's URL only when Utils.getDownloadType classes it as YouTube. It
 * hands the URL to YtVideoFetch and, on success, asks the base class for the stream at position 0;
 * failures show a toast. The menu also opens the downloads screen, and back first walks the
 * WebView history.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.databinding.ActivityBrowserInstaBinding
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo
import com.eltavo.mutils.downloads.YtVideoFetch
import us.shandian.giga.ui.DownloadActivity

/** YouTube in a WebView: the video page it shows downloads through the menu. */
@SuppressLint("SetJavaScriptEnabled")
class YoutubeActivity : DownloadYtActivity() {

    private lateinit var binding: ActivityBrowserInstaBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowserInstaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_youtube))
        binding.toolbar.title = "Youtube"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.webview.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        binding.webview.webViewClient = WebViewClient()
        binding.webview.loadUrl("https://m.youtube.com/")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_youtube, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_folder -> startActivity(Intent(this, DownloadActivity::class.java))
            // The folder and download items fall through to the super call, and its result is
            // returned.
            R.id.action_download -> downloadPage()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun downloadPage() {
        val url = binding.webview.url
        // Any other page, such as the home feed, stops here with a hint and no fetch.
        if (Utils.getDownloadType(url) != DownloadType.YOUTUBE) {
            Toast.makeText(this, "Open a video first!", Toast.LENGTH_SHORT).show()
            return
        }
        YtVideoFetch.getVideo(this, url, object : FetchListener {
            override fun onFetchedSuccess(info: StreamOtherInfo) {
                // Position 0 picks the tallest stream in downloadYoutube. Both callbacks switch to
                // the UI thread before they show dialogs or toasts.
                runOnUiThread { downloadYoutube(info, 0) }
            }

            override fun onFetchedFail(message: String?) {
                runOnUiThread {
                    // A null message falls back to a generic text.
                    Toast.makeText(this@YoutubeActivity, message ?: "Can not extract data!", Toast.LENGTH_SHORT).show()
                }
            }

            // A request for login does nothing here, so such a fetch ends without any message.
            override fun requireLogin() {}
        })
    }

    override fun onBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This type tags the download dialogs that DownloadYtActivity opens for this screen.
     */
    override fun getDownloadType(): DownloadType {
        return DownloadType.YOUTUBE
    }

    override fun isShowOpenAds(): Boolean {
        return true
    }
}
