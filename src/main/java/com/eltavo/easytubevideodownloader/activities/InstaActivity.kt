/*
 * Lets the user paste or type an Instagram link, fetches that post's media through InstaVideoFetch
 * and shows the result in a list fed by resultAdapter. The paste button and the keyboard action
 * both check the link prefix, lock the text field, swap the paste button for a progress bar, store
 * the link in url_video and then start the fetch. Each callback outcome switches those views back
 * on the UI thread. When the fetch reports that a login is needed, a bottom sheet opens the login
 * screen through launcher, and an OK return repeats the fetch with the stored url_video.
 * addAdBanner decides whether a banner ad replaces the animated placeholder image.
 */
package com.eltavo.easytubevideodownloader.activities

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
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
import com.eltavo.easytubevideodownloader.adapters.InstaResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityInstaBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.InstaVideoFetch
import com.eltavo.mutils.downloads.StreamOtherInfo
import us.shandian.giga.ui.DownloadActivity

class InstaActivity : DownloadYtActivity() {
    lateinit var binding : ActivityInstaBinding
    /**
     * Set just before each fetch starts, so launcher can retry the same link after the login
     * screen returns. It stays null until the first link passes the prefix check.
     */
    private var url_video: String? = null
    /**
     * Preference key read from mPrefs in onOptionsItemSelected. A missing or blank value there
     * counts as not logged in.
     */
    private val SESSIONID = "session_id"
    var resultAdapter: InstaResultVideoAdapter? = null
    /**
     * Only a RESULT_OK return from the login screen starts a fetch. Any other result leaves the
     * views as dialogLogin's dismiss listener reset them. The retry uses url_video, the last
     * submitted link. Its requireLogin body is empty, so a second login request during this retry
     * opens no dialog.
     */
    private val launcher = registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            InstaVideoFetch.getVideo(url_video, object : FetchListener {
                override fun onFetchedSuccess(instaResultVideo: StreamOtherInfo?) {
                    // Adapter and view changes go through runOnUiThread, so they run on the main
                    // thread whichever thread delivers the callback.
                    runOnUiThread {
                        resultAdapter?.setData(instaResultVideo, this@InstaActivity)
                        resultAdapter?.notifyDataSetChanged()
                        binding.progressBar.visibility = View.GONE
                        binding.btnPaste.visibility = View.VISIBLE
                        // Restoring a URI input type makes the field editable again, undoing the
                        // TYPE_NULL set when the fetch started.
                        binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                    }
                     Log.d("adstest", "ok")
                }

                override fun onFetchedFail(msg: String?) {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                        binding.btnPaste.visibility = View.VISIBLE
                        binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                        // A null message falls back to a fixed text, so every failure shows a
                        // toast.
                        if (msg != null) {
                            Toast.makeText(this@InstaActivity, msg, Toast.LENGTH_SHORT).show()
                        } else{
                            Toast.makeText(this@InstaActivity, "Can not extract data!", Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.d("adstest", "failed")
                }

                override fun requireLogin() {
                     }
            })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInstaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Holds the orientation the screen has at creation, so a rotation does not recreate the
        // activity while a fetch is pending.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_insta))
        binding.toolbar.title = "Instagram"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // statusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_insta)


        resultAdapter = InstaResultVideoAdapter()
        // Vertical scrolling is turned off, so the result list never scrolls by itself. Any
        // scrolling has to come from its parent layout.
        binding.recycleView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.recycleView.adapter = resultAdapter

        // Animated placeholder in the banner area. addAdBanner hides it once a real ad has loaded.
        Glide.with(applicationContext)
            .load(R.drawable.giphy)
            .into(binding.imgBanner)
        // The old result is cleared before the clipboard is read, so a rejected link still leaves
        // an empty list. Only the first clipboard item is used. A null primaryClip does nothing
        // and shows no toast.
        binding.btnPaste.setOnClickListener {
            resultAdapter?.setData(null, this)
            resultAdapter?.notifyDataSetChanged()
            try {
                val clipBoard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val txt: String
                val clipData = clipBoard.primaryClip
                if (clipData != null) {
                    txt = clipData.getItemAt(0).text.toString()
                    if (txt.isNotEmpty() && txt.startsWith("https://www.instagram.com")) {
                        binding.etPaste.setText(txt)
                        // TYPE_NULL blocks edits while the fetch runs. Every callback, and the
                        // login sheet's dismiss listener, restores the URI type.
                        binding.etPaste.setInputType(InputType.TYPE_NULL)
                        binding.btnPaste.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        url_video = txt
                        InstaVideoFetch.getVideo(txt, object : FetchListener {
                            override fun onFetchedSuccess(instaResultVideo: StreamOtherInfo?) {
                                runOnUiThread {
                                    resultAdapter?.setData(instaResultVideo, this@InstaActivity)
                                    resultAdapter?.notifyDataSetChanged()
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                }

                                Log.d("adstest", "ok")
                            }

                            override fun onFetchedFail(msg: String?) {
                                runOnUiThread {
                                    binding.progressBar.visibility = View.GONE
                                    binding.btnPaste.visibility = View.VISIBLE
                                    binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                    if (msg != null) {
                                        Toast.makeText(this@InstaActivity, msg, Toast.LENGTH_SHORT).show()
                                    } else{
                                        Toast.makeText(this@InstaActivity, "Can not extract data!", Toast.LENGTH_SHORT).show()
                                    }
                                }
                                Log.d("adstest", "failed")

                            }

                            // The progress bar stays visible behind the login sheet. The sheet's
                            // dismiss listener brings back the paste button.
                            override fun requireLogin() {
                                runOnUiThread {
                                    dialogLogin()
                                }
                             }
                        })
                    } else {
                        Toast.makeText(
                                this,
                                "Invalid url, can not extract data!",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // Errors while reading the clipboard or starting the fetch are only printed. The
                // user sees no message.
                e.printStackTrace()
            }
        }

        // Only the next, done and go actions are handled. Any other action returns false, so the
        // field's default handling goes ahead.
        binding.etPaste.setOnEditorActionListener(OnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                resultAdapter?.setData(null, this)
                resultAdapter?.notifyDataSetChanged()
                val txt: String
                // Same rules as the paste path, except the link is taken from the field as typed,
                // with no clipboard step.
                txt = binding.etPaste.getText().toString()
                if (txt.isNotEmpty() && txt.startsWith("https://www.instagram.com")) {
                    binding.etPaste.setInputType(InputType.TYPE_NULL)
                    binding.btnPaste.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    url_video = txt
                    InstaVideoFetch.getVideo(txt, object : FetchListener {
                        override fun onFetchedSuccess(instaResultVideo: StreamOtherInfo?) {
                            runOnUiThread {
                                resultAdapter?.setData(instaResultVideo, this@InstaActivity)
                                resultAdapter?.notifyDataSetChanged()
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                            }
                             Log.d("adstest", "ok")
                        }

                        override fun onFetchedFail(msg: String?) {
                            runOnUiThread {
                                binding.progressBar.visibility = View.GONE
                                binding.btnPaste.visibility = View.VISIBLE
                                binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                                if (msg != null) {
                                    Toast.makeText(this@InstaActivity, msg, Toast.LENGTH_SHORT).show()
                                } else{
                                    Toast.makeText(this@InstaActivity, "Can not extract data!", Toast.LENGTH_SHORT).show()
                                }
                            }
                            Log.d("adstest", "failed")
                        }

                        override fun requireLogin() {
                            runOnUiThread {
                                dialogLogin()
                            }
                        }

                    })
                } else {
                    Toast.makeText(
                            this,
                            "Invalid url, can not extract data!",
                            Toast.LENGTH_SHORT
                    ).show()
                }
                // The keyboard is hidden whether or not the link was accepted.
                val view = currentFocus
                if (view != null) {
                    val imm = view.context
                            .getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                    if (imm != null)
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
                // Returning true consumes the action, so the editor does not also move focus or
                // close on its own.
                return@OnEditorActionListener true
            }
            false
        })
        addAdBanner()
    }

    override fun onResume() {
        super.onResume()
        // Dropping focus on every resume keeps the field from reclaiming focus when returning from
        // another screen.
        binding.etPaste.clearFocus()
    }

    /**
     * Shows the help layout in an alert dialog. Its single button only dismisses the dialog.
     */
    private fun downloadTips(){
        val dialog = AlertDialog.Builder(this,
                R.style.Theme_AppCompat_Light_Dialog_Alert)
        val dialogView: View = layoutInflater.inflate(R.layout.layout_howtouse_insta, null)
        dialog.setView(dialogView)
                .setTitle("How to download video Instagram?")
                .setPositiveButton(
                        "Got it"
                ) { dialog, which -> dialog.dismiss() }
                .setCancelable(true)
                .create()

        dialog.show()
    }

    /**
     * Bottom sheet shown when a fetch requires login. Its button opens LoginInstaActivity through
     * launcher, so an OK result retries the pending link.
     */
    fun dialogLogin() {
        val bottomSheetDialog = RoundedBottomSheetDialog(this)

        val bottomView: View = layoutInflater.inflate(R.layout.dialog_bottom_sheet_insta, null)
        val btn_login: Button = bottomView.findViewById(R.id.btn_login)
        val textPromotion: TextView = bottomView.findViewById(R.id.insta_2)
        val sp = SpannableString(getString(R.string.insta_2))

        val promotionText = getString(R.string.insta_2)

        //apply textStyle on the string
        val startIndex = promotionText.indexOf(getString(R.string.official_insta))
        val endIndex =
                promotionText.indexOf(getString(R.string.official_insta)) + getString(R.string.official_insta).length
        sp.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textPromotion.setText(sp)


        btn_login.setOnClickListener {
            val intent = Intent(this, LoginInstaActivity::class.java)
            // The sheet is dismissed right after launching, which fires the dismiss listener. The
            // views are therefore already reset while the login screen is open.
            launcher.launch(intent)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(bottomView)
        // Runs on every close, whether by the login button, a back press or a tap outside. The
        // screen never stays stuck with the progress bar and a locked field.
        bottomSheetDialog.setOnDismissListener{
            binding.progressBar.visibility = View.GONE
            binding.btnPaste.visibility = View.VISIBLE
            binding.etPaste.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
        }
        bottomSheetDialog.show()
    }

    /**
     * Tells the base activity that downloads from this screen are of the INSTA type.
     */
    override fun getDownloadType(): DownloadType
        = DownloadType.INSTA

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_insta, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only the home item returns early with true. The other items act and then fall through to the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_folder -> {
                val intent = Intent(this, DownloadActivity::class.java)
                startActivity(intent)
            }

            R.id.action_login -> {
                // A blank stored session id leads to the login tip. Any non-blank value is taken
                // as already logged in.
                val sessionId = mPrefs.getString(SESSIONID, "")
                if (sessionId.isNullOrBlank()) {
                    loginTip()
                } else {
                    Toast.makeText(
                        this,
                        "You already logged in Instagram!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            R.id.browser -> {
                val intent = Intent(this, InstaBrowserActivity::class.java)
                startActivity(intent)

            }

            R.id.howTo -> {
                downloadTips()
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: is_premium 1 hides the banner. Any other value with a non-empty id_banne_ad_home
     * adds a LARGE_BANNER AdView. Any other value with an empty or null id hides the banner.
     */
    private fun addAdBanner() {
        val isPremium = AdsManager.getInstance().client.is_premium
        val idBanner = AdsManager.getInstance().client.id_banne_ad_home
        if (isPremium != 1) {
            if (idBanner.isNullOrEmpty()) {
                binding.banner.visibility = View.GONE
            } else {
                binding.banner.visibility = View.VISIBLE
                val adView = AdView(this)
                adView.setAdSize(AdSize.LARGE_BANNER)
                adView.adUnitId = AdsManager.getInstance().client.id_banne_ad_home
                adView.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        // Only a loaded ad hides the placeholder. A failed load leaves the
                        // animated image showing.
                        binding.imgBanner.visibility = View.GONE
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {}
                    override fun onAdOpened() {}
                    override fun onAdClicked() {}
                    override fun onAdClosed() {}
                })
                binding.banner.addView(adView)
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        } else {
            binding.banner.visibility = View.GONE
        }
    }

    /**
     * Unlike dialogLogin, this opens LoginInstaActivity with plain startActivity, so returning
     * from it starts no fetch.
     */
    private fun loginTip(){
        val dialog = AlertDialog.Builder(this,
            R.style.Theme_AppCompat_Light_Dialog_Alert)
        dialog.setMessage("\nIf you want to download private video Instagram. Please login!")
            .setTitle("")
            .setPositiveButton(
                "Ok"
            ) { dialog, which ->
                startActivity(Intent(this, LoginInstaActivity::class.java))
                dialog.dismiss()
            }
            .setCancelable(true)
            .create()

        dialog.show()
    }

    /**
     * Returns true only when the client has no banner id (null client, null id or empty string).
     * Any configured id returns false.
     */
    override fun isShowOpenAds(): Boolean {
        val idBanner = AdsManager.getInstance().client?.id_banne_ad_home
        if (idBanner.isNullOrEmpty()) {
            return true
        }
        return false
    }


}
