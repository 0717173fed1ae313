/*
 * Screen that takes a Vimeo link, either from the clipboard or typed into the text field, fetches
 * its stream details through VimeoVideoFetch and shows them as a single result in the list
 * adapter. The paste path and the keyboard path run the same steps. Each clears the old result and
 * checks the link type. It then locks the field, hides the paste button and shows the progress
 * bar. The success and failure callbacks undo that lock on the main thread. A banner ad is added
 * at the end of onCreate unless the ads client reports a premium user or has no banner unit id.
 */
package com.eltavo.easytubevideodownloader.activities

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.adapters.InstaResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityDailyBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo
import com.eltavo.mutils.downloads.VimeoVideoFetch

import us.shandian.giga.ui.DownloadActivity

/**
 * Screen that tells the shared download base class it handles Vimeo, through getDownloadType, and
 * fills in the fetch UI for that type.
 */
class VimeoActivity : DownloadYtActivity() {
    lateinit var binding: ActivityDailyBinding
    var resultAdapter: InstaResultVideoAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // LOCKED keeps whatever orientation the screen opened in, so a rotation does not recreate
        // the activity and its binding while a fetch callback is still pending.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_fb))
        binding.toolbar.title = "Vimeo"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_fb)
        resultAdapter = InstaResultVideoAdapter()
        // Vertical scrolling is switched off on the result list itself, so the list never scrolls
        // on its own.
        binding.recycleView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.recycleView.adapter = resultAdapter
        Glide.with(applicationContext).load(R.drawable.giphy).into(binding.imgBanner)
        binding.btnPaste.setOnClickListener {
            // The previous result is cleared before anything else, so a stale video stays hidden
            // even when the new link turns out to be invalid.
            resultAdapter?.setData(null, this@VimeoActivity)
            resultAdapter?.notifyDataSetChanged()
            try {
                // Everything from reading the clipboard to starting the fetch sits inside this
                // try. An exception such as reading item 0 of an empty clip is only printed, and
                // the tap then shows nothing.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = clipboard.primaryClip
                if (clip != null) {
                    val url = clip.getItemAt(0).text.toString()
                    if (Utils.getDownloadType(url) == DownloadType.VIMEO) {
                        binding.etPaste.setText(url)
                        // TYPE_NULL stops the field from being edited, and hiding the paste button
                        // stops a second fetch from starting. Both callbacks below restore the
                        // field and the button.
                        binding.etPaste.inputType = InputType.TYPE_NULL
                        binding.btnPaste.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        VimeoVideoFetch.getVideo(url, object : FetchListener {
                            override fun onFetchedSuccess(streamOtherInfo: StreamOtherInfo) {
                                // runOnUiThread posts these view changes to the main thread, or
                                // runs them at once if the callback is already there.
                                runOnUiThread {
                                    resultAdapter?.setData(streamOtherInfo, this@VimeoActivity)
                                    resultAdapter?.notifyDataSetChanged()
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    // Puts the field back to plain URI text entry, the state it is
                                    // unlocked to after every fetch.
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                }
                            }

                            override fun onFetchedFail(reason: String?) {
                                runOnUiThread {
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                    // A null reason falls back to the generic message, so the user
                                    // always sees some text.
                                    Toast.makeText(this@VimeoActivity, reason
                                            ?: "Can not extract data!", Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun requireLogin() {}
                        })
                    } else {
                        // Links that Utils does not classify as VIMEO never reach the fetcher, and
                        // the field keeps its contents.
                        Toast.makeText(this@VimeoActivity, "Invalid url, can not extract data!", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Only the GO, NEXT and DONE actions start a fetch. The text is read from the field rather
        // than from the clipboard.
        binding.etPaste.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                resultAdapter?.setData(null, this@VimeoActivity)
                resultAdapter?.notifyDataSetChanged()
                val text = binding.etPaste.text.toString()
                if (Utils.getDownloadType(text) == DownloadType.VIMEO) {
                    binding.etPaste.inputType = InputType.TYPE_NULL
                    binding.btnPaste.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    VimeoVideoFetch.getVideo(text, object : FetchListener {
                        override fun onFetchedSuccess(streamOtherInfo: StreamOtherInfo) {
                            runOnUiThread {
                                resultAdapter?.setData(streamOtherInfo, this@VimeoActivity)
                                resultAdapter?.notifyDataSetChanged()
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                            }
                            // This log line runs on whatever thread delivered the callback, not
                            // inside the posted UI block.
                            Log.d("adstest", "ok")
                        }

                        override fun onFetchedFail(reason: String?) {
                            runOnUiThread {
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                Toast.makeText(this@VimeoActivity, reason
                                        ?: "Can not extract data!", Toast.LENGTH_SHORT).show()
                            }
                            Log.d("adstest", "failed")
                        }

                        override fun requireLogin() {}
                    })
                } else {
                    Toast.makeText(this@VimeoActivity, "Invalid url, can not extract data!", Toast.LENGTH_SHORT).show()
                }
                // The keyboard is hidden for both valid and invalid links, using the window token
                // of the view that currently has focus.
                val view = this@VimeoActivity.currentFocus
                view?.let { v ->
                    val imm = (v.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                    imm?.hideSoftInputFromWindow(v.windowToken, 0)
                }
                // Returning true marks the editor action as handled.
                true
            } else {
                // Other editor actions return false, so the system handles them in its default
                // way.
                false
            }
        }
        addAdBanner()
    }

    override fun onResume() {
        super.onResume()
        // Clears focus on every return to the screen, so the keyboard does not pop back up over
        // the result.
        binding.etPaste.clearFocus()
    }

    /**
     * Shows a cancellable help dialog built from the Vimeo how-to layout, which is closed with its
     * single button.
     */
    private fun downloadTips() {
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setView(layoutInflater.inflate(R.layout.layout_howtouse_vimeo, null)).setTitle("How to download video Vimeo?")
                .setPositiveButton("Got it") { dialog, which -> dialog.dismiss() }
                .setCancelable(true)
                .create()
        builder.show()
    }

    /**
     * The base class reads this value to know which kind of download this screen offers.
     */
    override fun getDownloadType(): DownloadType {
        return DownloadType.VIMEO
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_vimeo, menu)
        return true
    }

    /**
     * Home goes back and returns true. The folder and help items run their action and then fall
     * through to the super call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_folder -> startActivity(Intent(this, DownloadActivity::class.java))
            R.id.howTo -> downloadTips()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds a large banner ad into the banner container, or hides the container instead.
     */
    private fun addAdBanner() {
        val client = AdsManager.getInstance().client
        // The ad is skipped when is_premium equals 1 or the banner unit id is empty. For example,
        // a client with is_premium 0 and an empty id still gets no banner.
        if (client.is_premium == 1 || TextUtils.isEmpty(client.id_banne_ad_home)) {
            binding.banner.visibility = View.GONE
            return
        }
        binding.banner.visibility = View.VISIBLE
        val adView = AdView(this)
        adView.adSize = AdSize.LARGE_BANNER
        adView.adUnitId = client.id_banne_ad_home
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Once an ad loads, the GIF placeholder is hidden. If loading fails, the
                // placeholder stays visible.
                binding.imgBanner.visibility = View.GONE
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {}
            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdClosed() {}
        }
        // The view is attached to the container before loadAd is called, so the loaded ad appears
        // in place.
        binding.banner.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Returns true when there is no ads client or its banner id is empty, and false otherwise.
     * This is the reverse of the condition under which addAdBanner shows the banner, apart from
     * the premium check.
     */
    override fun isShowOpenAds(): Boolean {
        val client = AdsManager.getInstance().client
        return if (client == null || TextUtils.isEmpty(client.id_banne_ad_home)) {
            true
        } else {
            false
        }
    }
}
