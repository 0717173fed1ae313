/*
 * Takes a YouTube link from the clipboard or the text field, checks that Utils.getDownloadType
 * reports the same type as getDownloadType(), and passes it to YtVideoFetch; a successful result
 * is shown through a non-scrolling list adapter. Both input paths clear the adapter first, then
 * lock the field, hide the paste button and show the progress bar. The fetch callbacks undo that
 * state on the UI thread. A banner ad is added at creation unless the client is premium or has no
 * banner id, and the menu opens the browse or downloads screens.
 */
package com.eltavo.easytubevideodownloader.activities

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import android.util.Log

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
import com.eltavo.mutils.downloads.YtVideoFetch

import us.shandian.giga.ui.DownloadActivity

class PasteYoutubeActivity : DownloadYtActivity() {

    lateinit var binding: ActivityDailyBinding
    var resultAdapter: InstaResultVideoAdapter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Locking the orientation keeps a rotation from recreating the activity, so the fetch
        // callbacks keep updating the binding that is on screen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_youtube))
        binding.toolbar.setTitle("Youtube")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().statusBarColor = ContextCompat.getColor(this, R.color.color_youtube)
        resultAdapter = InstaResultVideoAdapter()
        // The layout manager reports that it can never scroll vertically, so the result list does
        // not scroll on its own.
        binding.recycleView.setLayoutManager(object :
            LinearLayoutManager(this@PasteYoutubeActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        binding.recycleView.setAdapter(resultAdapter)
        Glide.with(applicationContext).load(R.drawable.giphy).into(binding.imgBanner)
        binding.btnPaste.setOnClickListener { view: View ->
            resultAdapter?.setData(null, this@PasteYoutubeActivity)
            resultAdapter?.notifyDataSetChanged()
            try {
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // Gets the clipboard as text.
                val item = clipboard.primaryClip
                // An empty clipboard does nothing and shows no toast; a clip with no items or one
                // that fails to read ends in the catch below, which only prints the stack trace.
                if (item != null) {
                    val pasteData = item.getItemAt(0).text.toString()
                    if (Utils.getDownloadType(pasteData) == getDownloadType()) {
                        binding.etPaste.setText(pasteData)
                        // TYPE_NULL blocks typing while the fetch runs; both fetchVideo callbacks
                        // set TYPE_CLASS_TEXT again.
                        binding.etPaste.setInputType(InputType.TYPE_NULL)
                        binding.btnPaste.setVisibility(View.GONE)
                        binding.progressBar.setVisibility(View.VISIBLE)
                        // Passing false means fetches started by pasting write no debug log.
                        fetchVideo(view.context, pasteData, false)
                    } else {
                        Toast.makeText(this, "Invalid url, can not extract data!", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.etPaste.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            when (actionId) {
                // Go, Next and Done all submit the typed text; any other action falls through and
                // returns false, leaving it to default handling.
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                    resultAdapter?.setData(null, this@PasteYoutubeActivity)
                    resultAdapter?.notifyDataSetChanged()
                    val query = binding.etPaste.getText().toString()
                    if (Utils.getDownloadType(query) == getDownloadType()) {
                        binding.etPaste.setInputType(InputType.TYPE_NULL)
                        binding.btnPaste.setVisibility(View.GONE)
                        binding.progressBar.setVisibility(View.VISIBLE)
                        fetchVideo(v.context, query, true)
                    } else {
                        Toast.makeText(
                            this,
                            "Invalid url, can not extract data!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // The keyboard is hidden whether or not the text was accepted as a YouTube
                    // link.
                    val view: View? = this@PasteYoutubeActivity.getCurrentFocus()
                    if (view != null) {
                        val imm =
                            view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(view.getWindowToken(), 0)
                    }
                    // Returning true consumes the editor action.
                    return@setOnEditorActionListener true
                }

                else -> {}
            }
            false
        }
        addAdBanner()
    }

    override fun onResume() {
        super.onResume()
        binding.etPaste.clearFocus()
    }

    /**
     * Both input paths compare a link's detected type against this value.
     */
    override fun getDownloadType(): DownloadType {
        return DownloadType.YOUTUBE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_yt_paste, menu)
        return true
    }

    /**
     * Home goes back and returns at once. Browse and folder start their activity and then fall
     * through, so the result of the superclass call is what gets returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.browse -> {
                val intent = Intent(
                    this@PasteYoutubeActivity,
                    YoutubeActivity::class.java
                )
                startActivity(intent)
            }

            R.id.action_folder -> {
                val intent2 = Intent(
                    this@PasteYoutubeActivity,
                    DownloadActivity::class.java
                )
                startActivity(intent2)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    // Only fetches started from the editor action write debug logs.
    private fun fetchVideo(context: Context, youtubeUrl: String?, logResult: Boolean) {
        // The UI updates in both callbacks are wrapped in runOnUiThread, while the debug log calls
        // run on whatever thread delivers the callback.
        YtVideoFetch.getVideo(context, youtubeUrl, object : FetchListener {
            override fun onFetchedSuccess(youtubeOtherInfo: StreamOtherInfo?) {
                runOnUiThread(Runnable {
                    // Passing null to setData is how the input paths clear the list; here the
                    // fetched info replaces it.
                    resultAdapter?.setData(youtubeOtherInfo, this@PasteYoutubeActivity)
                    resultAdapter?.notifyDataSetChanged()
                    binding.progressBar.setVisibility(View.GONE)
                    binding.btnPaste.setVisibility(View.VISIBLE)
                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT)
                })
                if (logResult) {
                    Log.d("adstest", "ok")
                }
            }

            override fun onFetchedFail(message: String?) {
                runOnUiThread {
                    binding.progressBar.setVisibility(View.GONE)
                    binding.btnPaste.setVisibility(View.VISIBLE)
                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT)
                    Toast.makeText(
                        this@PasteYoutubeActivity,
                        if ((message != null)) message else "Can not extract data!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                if (logResult) {
                    Log.d("adstest", "failed")
                }
            }

            // Does nothing, and unlike the other two callbacks it does not restore the field, the
            // paste button or the progress bar.
            override fun requireLogin() {
            }
        })
    }

    private fun addAdBanner() {
        val client = AdsManager.getInstance().client
        // Premium clients (is_premium == 1) and clients with an empty banner id get no AdView at
        // all; the container is hidden and the method returns.
        if (client.is_premium == 1 || TextUtils.isEmpty(client.id_banne_ad_home)) {
            binding.banner.setVisibility(View.GONE)
            return
        }
        binding.banner.setVisibility(View.VISIBLE)
        val mAdView = AdView(this)
        mAdView.setAdSize(AdSize.LARGE_BANNER)
        mAdView.setAdUnitId(client.id_banne_ad_home)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // The animated placeholder loaded in onCreate stays visible until an ad loads; if
                // loading fails, the whole banner container is hidden instead.
                binding.imgBanner.setVisibility(View.GONE)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                binding.banner.setVisibility(View.GONE)
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
            }

            override fun onAdClosed() {
            }
        })
        // The view is attached to the container before the request is sent, so onAdLoaded and
        // onAdFailedToLoad act on a banner already in the layout.
        binding.banner.addView(mAdView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun isShowOpenAds(): Boolean {
        val client = AdsManager.getInstance().client
        // TextUtils.isEmpty treats both null and "" as empty, so this is true when the client is
        // null or has no banner id. Open ads are therefore reported as wanted exactly when
        // addAdBanner would skip the banner for lack of an id.
        return TextUtils.isEmpty(client?.id_banne_ad_home)
    }
}
