/*
 * Opens the Instagram login page in a WebView and checks each finished page for a sessionid
 * cookie. Once one is found, its value goes into the default shared preferences under
 * "session_id", the result is set to RESULT_OK and the screen closes. Until then the user stays on
 * the page. Pulling to refresh reloads the login page, and the spinner stops when that load
 * finishes.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltavo.easytubevideodownloader.databinding.ActivityLoginBinding
import com.eltavo.mutils.AdOverlayActivity

class LoginInstaActivity : AdOverlayActivity() {

    private lateinit var binding: ActivityLoginBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Login Instagram"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        binding.swipeRefreshLayout.setOnRefreshListener { initViews() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.swipeRefreshLayout.isRefreshing = false
                // Once the site has logged the user in, its session cookie is kept for the fetches.
                val sessionId = CookieManager.getInstance().getCookie(url)?.split(";")
                    ?.map { it.trim() }?.firstOrNull { it.startsWith("sessionid=") }?.substringAfter("=")
                // Example: the cookie string "csrftoken=a; sessionid=xyz" is split and trimmed,
                // giving "xyz". A null cookie string, or a missing or empty sessionid, leaves
                // sessionId null or empty, so nothing is saved and the page stays open.
                if (!sessionId.isNullOrEmpty()) {
                    @Suppress("DEPRECATION")
                    PreferenceManager.getDefaultSharedPreferences(this@LoginInstaActivity).edit()
                        .putString("session_id", sessionId).apply()
                    // Tells the caller that started this screen for a result that a session was
                    // saved, before finish closes the screen.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        binding.webView.loadUrl("https://www.instagram.com/accounts/login/")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun isShowOpenAds(): Boolean {
        return true
    }
}
