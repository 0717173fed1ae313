/*
 * A Facebook login screen that loads facebook.com in a WebView with JavaScript on and the cache
 * cleared. When a finished page's cookies contain "c_user", it finishes with RESULT_OK and returns
 * the "url_video" extra it was started with, unchanged. Pull-to-refresh reruns the whole setup,
 * and the refresh spinner follows the page's load progress.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltavo.easytubevideodownloader.databinding.ActivityLoginBinding
import com.eltavo.mutils.AdOverlayActivity

class LoginFacebookActivity : AdOverlayActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Filled from the starting intent's "url_video" extra and handed back in the result; it
     * becomes null if the extra is missing.
     */
    private var urlVideo: String? = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = "Login Facebook"
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        urlVideo = intent.getStringExtra("url_video")
        Log.d("url", "" + urlVideo)
        initViews()
        // A refresh clears the cache again and reloads the Facebook home page, not the page
        // currently shown.
        binding.swipeRefreshLayout.setOnRefreshListener { initViews() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        binding.webView.getSettings().setJavaScriptEnabled(true)
        binding.webView.clearCache(true)
        // client is a property initialised when the activity is constructed, before onCreate, so
        // it is already set here even though it is declared further down.
        binding.webView.setWebViewClient(client)
        binding.webView.loadUrl("https://www.facebook.com/")
        binding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The spinner stays on while progress is below 100 and turns off at 100.
                binding.swipeRefreshLayout.isRefreshing = !(newProgress == 100)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val client: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every link is loaded in this same WebView; returning true tells the WebView the load
            // has already been handled.
            view.loadUrl(url)
            return true
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Null when the URL has no cookies, which the check below covers.
            val cookies = CookieManager.getInstance().getCookie(url)
            if (cookies != null) {
                if (cookies.contains("c_user")) {
                    // The result intent carries only the original video URL back to the caller,
                    // and finish closes the login screen right away.
                    val intent = Intent()
                    intent.putExtra("url_video", urlVideo)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        // The default implementation of this overload forwards to the String overload above, so
        // links still load in this WebView.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun isShowOpenAds(): Boolean {
        return true
    }
}
