/*
 * Shows a screen where the user enters a tweet link and sees the extracted video in a list. The
 * link can be typed and confirmed with a keyboard action, or pasted from the clipboard. Both paths
 * run the same steps: clear the adapter, check the link with Utils.getDownloadType, lock the input
 * and show the progress bar, then call TwitterVideoFetch.getVideo. That call's listener unlocks
 * the controls and either fills the adapter or shows a toast. A banner ad is added or hidden
 * depending on the AdsManager client, and an animated placeholder shows until the ad loads.
 */
package com.eltavo.easytubevideodownloader.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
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
import com.eltavo.easytubevideodownloader.adapters.TwitterResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityTwitterBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo
import com.eltavo.mutils.downloads.TwitterVideoFetch
import us.shandian.giga.ui.DownloadActivity

class TwitterActivity : DownloadYtActivity() {

    /**
     * Inflated in onCreate before any listener is registered; every other member reads views
     * through it.
     */
    lateinit var binding: ActivityTwitterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTwitterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keeps whichever orientation the screen has at launch, so the screen does not rotate
        // while a fetch is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)

        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_twitter))
        binding.toolbar.title = "Twitter"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor =
            ContextCompat.getColor(this, R.color.color_twitter)

        val adapter = TwitterResultVideoAdapter()

        // The RecyclerView never scrolls vertically by itself.
        binding.recycleView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.recycleView.adapter = adapter

        // Animated placeholder in the banner area; addAdBanner hides it only once an ad has
        // loaded, so it stays when no ad loads.
        Glide.with(applicationContext).load(R.drawable.giphy).into(binding.imgBanner)

        // Only DONE, GO and NEXT start a fetch and return true to consume the action; any other
        // action returns false so the system handles it as usual.
        binding.etPaste.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_NEXT -> {

                    // Passes null to the adapter and redraws before the link is checked, so this
                    // happens even when the link is then rejected.
                    adapter.setData(null, this)
                    adapter.notifyDataSetChanged()

                    val url = binding.etPaste.text.toString()
                    // Only links that Utils.getDownloadType classifies as TWITTER are fetched;
                    // anything else just shows the invalid-url toast and leaves the controls
                    // unlocked.
                    if (Utils.getDownloadType(url) == DownloadType.TWITTER) {
                        binding.etPaste.setText(url)
                        // TYPE_NULL stops the field from accepting edits, and the paste button is
                        // hidden while the request runs; both are undone only inside
                        // onFetchedSuccess or onFetchedFail.
                        binding.etPaste.inputType = InputType.TYPE_NULL
                        binding.btnPaste.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        TwitterVideoFetch.getVideo(url, object : FetchListener {
                            override fun onFetchedSuccess(info: StreamOtherInfo) {
                                // runOnUiThread posts the view changes to the main thread, where
                                // Android requires view updates, whichever thread the listener is
                                // called from.
                                this@TwitterActivity.runOnUiThread {
                                    adapter.setData(info, this@TwitterActivity)
                                    adapter.notifyDataSetChanged()
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                }
                                Log.d("adstest", "ok")
                            }

                            // A null message falls back to the generic text, so the toast always
                            // has something to show.
                            override fun onFetchedFail(mess: String?) {
                                this@TwitterActivity.runOnUiThread {
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                    Toast.makeText(
                                        this@TwitterActivity,
                                        mess ?: "Can not extract data!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Log.d("adstest", "failed")
                            }

                            override fun requireLogin() {
                            }
                        })

                    } else {
                        Toast.makeText(
                            this@TwitterActivity,
                            "Invalid url, can not extract data!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Hides the soft keyboard for whichever view holds focus; if nothing is
                    // focused, this step is skipped.
                    val view = this.currentFocus
                    if (view != null) {
                        val imm: InputMethodManager? =
                            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(view.windowToken, 0)
                    }

                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }


        // Same flow as the editor action, except that the link is the text of the first clipboard
        // item, which is then written into the field.
        binding.btnPaste.setOnClickListener {

            adapter.setData(null, this)
            adapter.notifyDataSetChanged()

            // Any exception thrown while reading the clipboard or starting the fetch, such as a
            // clip with no items, is caught and only printed to the log.
            try {
                val clipboard: ClipboardManager =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData? = clipboard.primaryClip
                if (clipData != null) {
                    val url: String = clipData.getItemAt(0).text.toString()
                    if (Utils.getDownloadType(url) == DownloadType.TWITTER) {
                        binding.etPaste.setText(url)
                        binding.etPaste.inputType = InputType.TYPE_NULL
                        binding.btnPaste.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        TwitterVideoFetch.getVideo(url, object : FetchListener {
                            override fun onFetchedSuccess(info: StreamOtherInfo) {
                                this@TwitterActivity.runOnUiThread {
                                    adapter.setData(info, this@TwitterActivity)
                                    adapter.notifyDataSetChanged()
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                }
                                Log.d("adstest", "ok")
                            }

                            override fun onFetchedFail(mess: String?) {
                                this@TwitterActivity.runOnUiThread {
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                    Toast.makeText(
                                        this@TwitterActivity,
                                        mess ?: "Can not extract data!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Log.d("adstest", "failed")
                            }

                            override fun requireLogin() {
                            }
                        })

                    } else {
                        Toast.makeText(
                            this@TwitterActivity,
                            "Invalid url, can not extract data!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        addAdBanner()
    }

    override fun onResume() {
        super.onResume()
        // Drops focus from the link field every time the screen returns to the foreground.
        binding.etPaste.clearFocus()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_tiktok, menu)
        return true
    }

    /**
     * The folder item opens the downloads screen and still falls through to the super call; only
     * the Up arrow returns true directly.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_folder -> {
                startActivity(Intent(this, DownloadActivity::class.java))

            }
            R.id.howTo -> {
                downloadTips()
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tells the base activity that this screen handles Twitter downloads.
     */
    override fun getDownloadType(): DownloadType {
        return DownloadType.TWITTER
    }

    /**
     * The ad unit id is read from the AdsManager client at runtime, so the AdView is built here in
     * code and added to the banner container.
     */
    private fun addAdBanner() {
        val client = AdsManager.getInstance().client
        // The container is hidden when is_premium is 1 or there is no banner unit id; otherwise a
        // LARGE_BANNER ad is requested with a default AdRequest.
        if (client.is_premium == 1 || client.id_banne_ad_home.isNullOrEmpty()) {
            binding.banner.visibility = View.GONE
        } else {
            binding.banner.visibility = View.VISIBLE
            val mAdView = AdView(this)
            mAdView.setAdSize(AdSize.LARGE_BANNER)
            mAdView.adUnitId = client.id_banne_ad_home
            mAdView.adListener = object : AdListener() {
                // Only a successful load changes the screen, by hiding the Glide placeholder; the
                // other callbacks are empty, so a failed load leaves the placeholder in place.
                override fun onAdLoaded() {
                    binding.imgBanner.visibility = View.GONE
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                }

                override fun onAdOpened() {
                }

                override fun onAdClicked() {
                }

                override fun onAdClosed() {
                }
            }
            binding.banner.addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        }
    }

    /**
     * Shows a cancellable dialog with the Twitter how-to layout; its only button dismisses it.
     */
    private fun downloadTips() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            this,
            R.style.Theme_AppCompat_Light_Dialog_Alert
        )

        builder.setView(layoutInflater.inflate(R.layout.layout_howtouse_twitter, null))
            .setTitle("How to download video Twitter?")
            .setPositiveButton("Got it") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .create()
        builder.show()
    }

    /**
     * Returns true when there is no banner unit id: a null client, a null id or an empty id all
     * give true, while any non-empty id gives false.
     */
    override fun isShowOpenAds(): Boolean {
        val client = AdsManager.getInstance().client
        return (client?.id_banne_ad_home.isNullOrEmpty())
    }
}
