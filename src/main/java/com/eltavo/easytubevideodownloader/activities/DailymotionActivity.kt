/*
 * Takes a Dailymotion link, either pasted from the clipboard or typed and confirmed from the
 * keyboard, and checks it with Utils.getDownloadType. A valid link is passed to
 * DailymtVideoFetch.getVideo, and the stream info it returns is shown through
 * InstaResultVideoAdapter in a list that does not scroll itself. Both entry paths use the same
 * sequence: clear the old result, lock the text field, hide the paste button and show the progress
 * bar. The listener callbacks then switch back to the UI thread to restore those controls and show
 * the result or an error toast. The screen also sets up the toolbar colours, an options menu with
 * a downloads folder and a how-to dialog, and a banner ad for clients that are not premium and
 * have a banner id.
 */
package com.eltavo.easytubevideodownloader.activities

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.adapters.InstaResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityDailyBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DailymtVideoFetch
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo

import us.shandian.giga.ui.DownloadActivity

/**
 * Plugs into DownloadYtActivity by overriding getDownloadType and isShowOpenAds; everything else
 * is set up in onCreate.
 */
class DailymotionActivity : DownloadYtActivity() {
    private lateinit var binding: ActivityDailyBinding
    /**
     * Created in onCreate and only reached through safe calls, so calls made before onCreate are
     * skipped rather than throwing.
     */
    private var resultAdapter: InstaResultVideoAdapter? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailyBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current, so rotating the device
        // does not recreate the activity while a fetch is running.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this@DailymotionActivity,
                R.color.color_fb
            )
        )
        binding.toolbar.setTitle("Dailymotion")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Android applies setStatusBarColor only while this flag is set on the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(
            ContextCompat.getColor(
                this@DailymotionActivity,
                R.color.color_fb
            )
        )

        resultAdapter = InstaResultVideoAdapter()
        binding.recycleView
            .setLayoutManager(object : LinearLayoutManager(this@DailymotionActivity) {
                // Turns off the list's own vertical scrolling, so the result rows never scroll
                // inside the RecyclerView.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            })
        binding.recycleView.setAdapter(resultAdapter)
        // Shows an animated placeholder in the banner area; addAdBanner hides it once a real ad
        // loads.
        Glide.with(applicationContext).load(R.drawable.giphy).into(binding.imgBanner)

        binding.btnPaste.setOnClickListener(View.OnClickListener {
            // Clears the previous result first, so an old result never stays on screen next to a
            // new, invalid or failed link.
            resultAdapter?.setData(null, this@DailymotionActivity)
            resultAdapter?.notifyDataSetChanged()
            // Any exception while reading the clipboard or starting the fetch is caught and only
            // printed, so a bad clip leaves the UI unchanged. A null primary clip does the same,
            // with no message shown.
            try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = clipboard.getPrimaryClip()
                if (clipData != null) {
                    // Only the first item of the clip is read; further items are ignored.
                    val clipboardText = clipData.getItemAt(0).getText().toString()
                    // Only text classified as DAILYMOTION starts a fetch; any other text,
                    // including links for other sites, ends in the "Invalid url" toast.
                    if (Utils.getDownloadType(clipboardText) == DownloadType.DAILYMOTION) {
                        binding.etPaste.setText(clipboardText)
                        // TYPE_NULL stops editing and hiding the paste button stops a second fetch
                        // while this one runs. Both callbacks below undo these changes.
                        binding.etPaste.setInputType(InputType.TYPE_NULL)
                        binding.btnPaste.setVisibility(View.GONE)
                        binding.progressBar.setVisibility(View.VISIBLE)
                        DailymtVideoFetch.getVideo(clipboardText, object : FetchListener {
                            override fun onFetchedSuccess(streamOtherInfo: StreamOtherInfo?) {
                                // The views are changed only inside runOnUiThread, so the fetch is
                                // free to call back from a worker thread.
                                runOnUiThread {
                                    resultAdapter?.setData(streamOtherInfo, this@DailymotionActivity)
                                    resultAdapter?.notifyDataSetChanged()
                                    binding.progressBar.setVisibility(View.GONE)
                                    binding.btnPaste.setVisibility(View.VISIBLE)
                                    // Restores the URI keyboard that was switched off with
                                    // TYPE_NULL before the fetch.
                                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                }
                            }

                            // Left empty, so the loading state is reset only by onFetchedSuccess
                            // or onFetchedFail.
                            override fun requireLogin() {
                            }

                            override fun onFetchedFail(errorMessage: String?) {
                                runOnUiThread {
                                    binding.progressBar.setVisibility(View.GONE)
                                    binding.btnPaste.setVisibility(View.VISIBLE)
                                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                    // A null error message falls back to the generic "Can not
                                    // extract data!" text.
                                    Toast.makeText(
                                        this@DailymotionActivity,
                                        errorMessage
                                            ?: "Can not extract data!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                    } else {
                        Toast.makeText(
                            this@DailymotionActivity,
                            "Invalid url, can not extract data!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        binding.etPaste.setOnEditorActionListener(OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                resultAdapter?.setData(null, this@DailymotionActivity)
                resultAdapter?.notifyDataSetChanged()
                // Reads the text as typed; unlike the paste path, it is not written back into the
                // field.
                val typedText = binding.etPaste.getText().toString()
                if (Utils.getDownloadType(typedText) == DownloadType.DAILYMOTION) {
                    binding.etPaste.setInputType(InputType.TYPE_NULL)
                    binding.btnPaste.setVisibility(View.GONE)
                    binding.progressBar.setVisibility(View.VISIBLE)
                    DailymtVideoFetch.getVideo(typedText, object : FetchListener {
                        override fun onFetchedSuccess(streamOtherInfo: StreamOtherInfo?) {
                            runOnUiThread {
                                resultAdapter?.setData(streamOtherInfo, this@DailymotionActivity)
                                resultAdapter?.notifyDataSetChanged()
                                binding.progressBar.setVisibility(View.GONE)
                                binding.btnPaste.setVisibility(View.VISIBLE)
                                binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                            }
                            // Runs on the callback's own thread, right after the UI update is
                            // posted, not after it finishes.
                            Log.d("adstest", "ok")
                        }

                        override fun requireLogin() {
                        }

                        override fun onFetchedFail(errorMessage: String?) {
                            runOnUiThread {
                                binding.progressBar.setVisibility(View.GONE)
                                binding.btnPaste.setVisibility(View.VISIBLE)
                                binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                Toast.makeText(
                                    this@DailymotionActivity,
                                    errorMessage ?: "Can not extract data!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            Log.d("adstest", "failed")
                        }
                    })
                } else {
                    Toast.makeText(
                        this@DailymotionActivity,
                        "Invalid url, can not extract data!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Hides the keyboard after every handled action, whether the link was accepted or
                // rejected.
                val focusedView = getCurrentFocus()
                if (focusedView != null) {
                    val imm = focusedView.context
                        .getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
                // Returning true marks the editor action as consumed.
                return@OnEditorActionListener true
            }
            false
        })
        // Runs last, after the binding and views exist, because addAdBanner touches binding.banner
        // and binding.imgBanner.
        addAdBanner()
    }

    protected override fun onResume() {
        super.onResume()
        // Drops focus from the link field on each resume, so the field is not left focused when
        // the user returns to this screen.
        binding.etPaste.clearFocus()
    }

    /**
     * Shows the how-to layout in a cancelable dialog whose single "Got it" button just dismisses
     * it.
     */
    private fun downloadTips() {
        val builder =
            AlertDialog.Builder(this@DailymotionActivity, R.style.Theme_AppCompat_Light_Dialog_Alert)
        val dialogView = getLayoutInflater().inflate(R.layout.layout_howtouse_daily, null)
        builder.setView(dialogView)
            .setTitle("How to download video Dailymotion?")
            .setPositiveButton(
                "Got it"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }.setCancelable(true)
            .create()

        builder.show()
    }

    /**
     * Tells the base class which download type this screen handles.
     */
    override fun getDownloadType(): DownloadType
        = DownloadType.DAILYMOTION

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.menu_daily, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home consumes the event and goes back. Folder and how-to run their action and then still
        // return whatever super.onOptionsItemSelected returns.
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_folder -> {
                startActivity(Intent(this@DailymotionActivity, DownloadActivity::class.java))
            }

            R.id.howTo -> {
                downloadTips()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when there is no banner id: when the client is null, the id is null, or the id
     * is empty. For example, id_banne_ad_home = "" gives true, and any non-empty id gives false.
     */
    override fun isShowOpenAds(): Boolean
        = AdsManager.getInstance().getClient()?.id_banne_ad_home.isNullOrEmpty()

    private fun addAdBanner() {
        val adsManager = AdsManager.getInstance()
        val client = adsManager.getClient()
        // Premium clients (is_premium == 1) and clients without a banner id get a hidden banner
        // container, and no AdView is created for them.
        if (client.is_premium == 1 || client.id_banne_ad_home.isNullOrEmpty()) {
            binding.banner.setVisibility(View.GONE)
            return
        }
        binding.banner.setVisibility(View.VISIBLE)
        // Each call makes a new LARGE_BANNER AdView that uses the client's banner unit id.
        val adView: BaseAdView = AdView(this)
        adView.setAdSize(AdSize.LARGE_BANNER)
        adView.setAdUnitId(client.id_banne_ad_home)
        adView.setAdListener(object : AdListener() {
            public override fun onAdLoaded() {
                // The placeholder image is hidden only on a successful load; if loading fails, the
                // animated placeholder stays visible.
                binding.imgBanner.setVisibility(View.GONE)
            }

            public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }

            public override fun onAdOpened() {
            }

            public override fun onAdClicked() {
            }

            public override fun onAdClosed() {
            }
        })
        // The view is attached to the container first and then the ad is requested, so a loaded ad
        // appears in the visible banner.
        binding.banner.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
