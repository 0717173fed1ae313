/*
 * A screen that takes a Facebook video link, either from the clipboard or typed into the text
 * field, and checks it with Utils.getDownloadType. A valid link is passed to
 * FbVideoFetch.getVideo, and the fetched StreamOtherInfo is shown through
 * FacebookResultVideoAdapter. While a fetch runs, the paste button is hidden, the progress bar is
 * shown and the field is made read-only. The success and failure callbacks undo this, and so does
 * dismissing the login sheet. When the fetcher asks for a login, a bottom sheet starts
 * LoginFacebookActivity through an activity-result launcher, and a RESULT_OK return fetches the
 * stored url_video again. The screen also sets up the toolbar, the options menu and an ad banner
 * that depends on AdsManager's client settings.
 */
package com.eltavo.easytubevideodownloader.activities

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.eltavo.easytubevideodownloader.R
import com.eltavo.easytubevideodownloader.adapters.FacebookResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityFbBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FbVideoFetch
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo
import us.shandian.giga.ui.DownloadActivity

/**
 * Extends DownloadYtActivity and overrides its getDownloadType and isShowOpenAds hooks.
 */
@SuppressLint("SetJavaScriptEnabled")
class FacebookActivity : DownloadYtActivity() {
    lateinit var binding: ActivityFbBinding
    var resultAdapter: FacebookResultVideoAdapter? = null
    /**
     * Holds the last link submitted, so the launcher can retry it after login. The paste button
     * sets it only for a valid link, but the editor action sets it before validation.
     */
    private var url_video: String? = null
    /**
     * Registered as a property initializer because AndroidX requires registerForActivityResult to
     * be called before the activity reaches STARTED. Any result other than RESULT_OK does nothing.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The retry does not show the progress bar again, because dismissing the login sheet
            // has already restored the idle UI. requireLogin is empty here, so a second login
            // request after the retry shows no dialog.
            FbVideoFetch.getVideo(url_video, object : FetchListener {
                override fun requireLogin() {}
                override fun onFetchedSuccess(info: StreamOtherInfo?) {
                    // Adapter and view updates are wrapped in runOnUiThread so they run on the
                    // main thread whichever thread the fetcher calls back on.
                    runOnUiThread {
                        resultAdapter?.setData(info, this@FacebookActivity)
                        resultAdapter?.notifyDataSetChanged()
                        binding.progressBar.visibility = View.GONE
                        binding.btnPaste.visibility = View.VISIBLE
                        // Puts back the URI text input type. TYPE_NULL during the fetch kept the
                        // keyboard from editing the field.
                        binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    }

                    Log.d("adstest", "ok")
                }

                override fun onFetchedFail(err: String?) {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                        binding.btnPaste.visibility = View.VISIBLE
                        binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                        Toast.makeText(
                            this@FacebookActivity,
                            if (err != null) "" + err else "Can not extract data!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    Log.d("adstest", "failed")
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFbBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_fb))
        binding.toolbar.title = "Facebook"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_fb)
        resultAdapter = FacebookResultVideoAdapter()
        // The layout manager disables the list's own vertical scrolling; items are still laid out
        // linearly.
        binding.recycleView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.recycleView.adapter = resultAdapter
        // Shows an animated placeholder in imgBanner. The ad listener hides it once a banner ad
        // loads.
        Glide.with(applicationContext)
            .load(R.drawable.giphy)
            .into(binding.imgBanner)
        addAdBanner()

        binding.btnPaste.setOnClickListener(View.OnClickListener {
            // Clears any earlier result by giving the adapter null before the new attempt.
            resultAdapter?.setData(null, this)
            resultAdapter?.notifyDataSetChanged()
            // Any exception thrown while reading the clipboard or starting the fetch is caught and
            // only printed.
            try {
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val item = cm.primaryClip
                // With an empty clipboard (null primaryClip) nothing happens and no message is
                // shown. Only the first clip item is read.
                item?.let {
                    val urlVideo = item.getItemAt(0).text.toString()
                    // Only links classified as FACEBOOK start a fetch; any other text just gets
                    // the invalid-url toast.
                    if (Utils.getDownloadType(urlVideo) == DownloadType.FACEBOOK) {
                        binding.etPaste.setText(urlVideo)
                        // Locks the field for the length of the fetch. Every fetch callback, and
                        // the login sheet's dismissal, set the input type back.
                        binding.etPaste.inputType = InputType.TYPE_NULL
                        binding.btnPaste.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        // Kept only after validation, so a login retry always uses a Facebook link
                        // from this path.
                        url_video = urlVideo
                        FbVideoFetch.getVideo(urlVideo, object : FetchListener {
                            override fun requireLogin() {
                                // A login request opens the bottom sheet on the main thread, and
                                // the loading UI stays in place until the sheet is dismissed.
                                runOnUiThread { dialogLogin() }
                            }

                            override fun onFetchedSuccess(info: StreamOtherInfo?) {
                                runOnUiThread {
                                    resultAdapter?.setData(info, this@FacebookActivity)
                                    resultAdapter?.notifyDataSetChanged()
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                }
                                Log.d("adstest", "ok")
                            }

                            override fun onFetchedFail(err: String?) {
                                runOnUiThread {
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                    Toast.makeText(
                                        this@FacebookActivity,
                                        if (err != null) "" + err else "Can not extract data!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                Log.d("adstest", "failed")
                            }
                        })
                    } else {
                        Toast.makeText(this, "Invalid url, can not extract data!", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // GO, DONE and NEXT actions from the keyboard run the same flow as the paste button, but
        // on the field's text. Returning true consumes those actions, and returning false lets any
        // other action take its default handling.
        binding.etPaste.setOnEditorActionListener { v, actionId, _ ->
            var isClick = false
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                resultAdapter?.setData(null, this)
                resultAdapter?.notifyDataSetChanged()
                val text = binding.etPaste.text.toString()
                // Stored before the link is checked, so an invalid entry still replaces the link a
                // later login retry would use.
                url_video = text
                if (Utils.getDownloadType(text) == DownloadType.FACEBOOK) {
                    binding.etPaste.inputType = InputType.TYPE_NULL
                    binding.btnPaste.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    FbVideoFetch.getVideo(text, object : FetchListener {
                        override fun requireLogin() {
                            runOnUiThread { dialogLogin() }
                        }

                        override fun onFetchedSuccess(info: StreamOtherInfo?) {
                            runOnUiThread {
                                resultAdapter?.setData(info, this@FacebookActivity)
                                resultAdapter?.notifyDataSetChanged()
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                            }
                            Log.d("adstest", "ok")
                        }

                        override fun onFetchedFail(err: String?) {
                            runOnUiThread {
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                                Toast.makeText(
                                    this@FacebookActivity,
                                    if (err != null) "" + err else "Can not extract data!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            Log.d("adstest", "failed")
                        }
                    })
                } else {
                    Toast.makeText(this, "Invalid url, can not extract data!", Toast.LENGTH_SHORT).show()
                }

                // Hides the soft keyboard from whichever view has focus, whether or not the link
                // was valid.
                val view = currentFocus
                view?.let {
                    val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(view.windowToken, 0)
                }

                isClick = true
            }
            isClick
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_facebook, menu)
        return true
    }

    /**
     * Each branch performs its action and then falls through, so the value returned always comes
     * from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> this.finish()
            R.id.action_folder -> startActivity(Intent(this@FacebookActivity, DownloadActivity::class.java))
            R.id.browser -> startActivity(Intent(this@FacebookActivity, FacebookBrowserActivity::class.java))
            R.id.howTo -> downloadTips()
            // The login entry only shows an explanation dialog; that dialog opens the login screen
            // without the result launcher.
            R.id.action_login -> loginTip()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getDownloadType(): DownloadType {
        return DownloadType.FACEBOOK
    }

    /**
     * Hides the banner container when the client is premium (is_premium == 1) or has no banner
     * unit id. Otherwise it builds a LARGE_BANNER AdView for that id, adds it to the container and
     * requests an ad. Only onAdLoaded does anything, hiding the placeholder; after a failed load
     * the placeholder stays visible.
     */
    private fun addAdBanner() {
        val client = AdsManager.getInstance().client

        if (client.is_premium == 1 || client.id_banne_ad_home.isNullOrEmpty()) {
            binding.banner.visibility = View.GONE
            return
        }
        binding.banner.visibility = View.VISIBLE
        val adView = AdView(this)
        adView.setAdSize(AdSize.LARGE_BANNER)
        adView.adUnitId = client.id_banne_ad_home
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                binding.imgBanner.visibility = View.GONE
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}

            override fun onAdOpened() {}

            override fun onAdClicked() {}
            override fun onAdClosed() {}
        }
        binding.banner.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


    }

    /**
     * Returns true when there is no client or its banner unit id is null or empty, and false when
     * a banner id is set.
     */
    override fun isShowOpenAds(): Boolean {
        val client = AdsManager.getInstance().client
        return client?.id_banne_ad_home.isNullOrEmpty()
    }

    /**
     * The Ok button uses plain startActivity, so coming back from login here does not retry any
     * fetch.
     */
    private fun loginTip() {
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setMessage("\nIf you want to download private video Facebook. Please login!").setTitle("")
            .setPositiveButton("Ok") { dialog, _ ->
                startActivity(Intent(this@FacebookActivity, LoginFacebookActivity::class.java))
                dialog.dismiss()
            }
            .setCancelable(true)
            .create()
        builder.show()
    }

    /**
     * Shows the layout_howtouse_fb view inside a cancellable alert dialog that has a single
     * dismiss button.
     */
    private fun downloadTips() {
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setView(layoutInflater.inflate(R.layout.layout_howtouse_fb, null)).setTitle("How to download video Facebook?")
            .setPositiveButton("Got it") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .create()
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Clears focus from the link field each time the screen resumes, so the field does not
        // stay focused.
        binding.etPaste.clearFocus()
    }

    /**
     * Builds the bottom sheet shown when a fetch needs a login. Its login button goes through the
     * launcher so that a successful login retries url_video.
     */
    fun dialogLogin() {
        val dialog = RoundedBottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_bottom_sheet_facebook, null)
        val btnLogin = dialogView.findViewById<Button>(R.id.btn_login)
        val tvInsta2 = dialogView.findViewById<TextView>(R.id.insta_2)

        // The bold span covers the first occurrence of official_facebook inside facebook_2, so
        // facebook_2 must contain it; otherwise indexOf returns -1 and setSpan throws. For
        // example, with "Log in with Official Facebook" the span runs from 12 to 12 + 17 = 29.
        val wordtoSpan: Spannable = SpannableString(getString(R.string.facebook_2))

        wordtoSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            getString(R.string.facebook_2).indexOf(getString(R.string.official_facebook)),
            getString(R.string.facebook_2).indexOf(getString(R.string.official_facebook)) + getString(R.string.official_facebook).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvInsta2.text = wordtoSpan

        // Starts the login screen through the launcher and then dismisses the sheet, which also
        // fires the dismiss listener below.
        btnLogin.setOnClickListener {
            val intent = Intent(this@FacebookActivity, LoginFacebookActivity::class.java)
            launcher.launch(intent)

            dialog.dismiss()
        }

        dialog.setContentView(dialogView)
        // Any dismissal, whether by the login button, a swipe or back, resets the loading UI that
        // was left in place when requireLogin was called.
        dialog.setOnDismissListener {
            binding.progressBar.visibility = View.GONE
            binding.btnPaste.visibility = View.VISIBLE
            binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        }

        dialog.show()
    }
}
