/*
 * Shows a TikTok download screen where a link typed into the field or pasted from the clipboard is
 * checked with Utils.getDownloadType and, only when it is TIKTOK, passed to the inherited
 * fetchTiktokVideo. While a fetch runs, the field is locked, the paste button is hidden and a
 * progress bar shows. The FetchListener switches to the UI thread and then either fills the
 * TiktokResultVideoAdapter or shows a toast, undoing the lock in both cases. The screen also sets
 * up an optional ad banner, a menu that opens the download list or a how-to dialog, and the flags
 * the base class reads.
 */
package com.eltavo.easytubevideodownloader.activities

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
import com.eltavo.easytubevideodownloader.adapters.TiktokResultVideoAdapter
import com.eltavo.easytubevideodownloader.databinding.ActivityTiktokBinding
import com.eltavo.mutils.AdsManager
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.Utils
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.FetchListener
import com.eltavo.mutils.downloads.StreamOtherInfo
import us.shandian.giga.ui.DownloadActivity

class TiktokActivity : DownloadYtActivity() {

	/**
	 * Set first thing in onCreate; every listener and lifecycle method below reads views through
	 * it, so none may run before inflation.
	 */
	lateinit var binding: ActivityTiktokBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityTiktokBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// LOCKED keeps whatever orientation the screen opened in, so a rotation cannot recreate
		// the activity mid-fetch.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
		binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_tiktok))
		binding.toolbar.title = "Tiktok"
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		// Android only applies statusBarColor when this flag is set, so it must come before the
		// colour on the next line.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.statusBarColor = ContextCompat.getColor(this, R.color.color_tiktok)
		// Vertical scrolling is turned off for the result list itself.
		binding.recycleView.layoutManager = object : LinearLayoutManager(this) {
			override fun canScrollVertically(): Boolean {
				return false
			}
		}
		val adapter = TiktokResultVideoAdapter()
		binding.recycleView.adapter = adapter
		// This animated image fills the banner slot until an ad loads; addAdBanner hides it from
		// onAdLoaded.
		Glide.with(applicationContext).load(R.drawable.giphy).into(binding.imgBanner)
		// Only DONE, NEXT and GO start a fetch; any other action returns false so the keyboard's
		// default handling still runs.
		binding.etPaste.setOnEditorActionListener { _, actionId, _ ->
			when (actionId) {
				EditorInfo.IME_ACTION_DONE,
				EditorInfo.IME_ACTION_NEXT,
				EditorInfo.IME_ACTION_GO,
				-> {
					// The previous result is cleared before validation, so an invalid or new link
					// never leaves an old video on screen.
					adapter.setData(null, this)
					adapter.notifyDataSetChanged()
					val txt = binding.etPaste.text.toString()
					val type = Utils.getDownloadType(txt)
					if (type == DownloadType.TIKTOK) {
						// TYPE_NULL stops keyboard editing while the request is in flight; each
						// callback restores the URI input type afterwards.
						binding.etPaste.inputType = InputType.TYPE_NULL
						binding.btnPaste.visibility = View.GONE
						binding.progressBar.visibility = View.VISIBLE
						fetchTiktokVideo(txt, object : FetchListener {
							override fun onFetchedSuccess(info: StreamOtherInfo) {
								// View changes are wrapped in runOnUiThread, which keeps them on
								// the main thread whichever thread delivers the callback.
								runOnUiThread {
									adapter.setData(info, this@TiktokActivity)
									adapter.notifyDataSetChanged()
									binding.progressBar.visibility = View.GONE
									binding.btnPaste.visibility = View.VISIBLE
									binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
								}
								Log.d("adstest", "ok")
							}

							override fun onFetchedFail(message: String?) {
								runOnUiThread {
									binding.progressBar.visibility = View.GONE
									binding.btnPaste.visibility = View.VISIBLE
									binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
									Toast.makeText(
										this@TiktokActivity,
										message ?: "Can not extract data!",
										Toast.LENGTH_SHORT
									).show()
								}
								Log.d("adstest", "failed")
							}

							override fun requireLogin() {

							}

						})
					} else {
						Toast.makeText(this, "Invalid url, can not extract data!", Toast.LENGTH_SHORT)
							.show()
					}
				}
				else -> return@setOnEditorActionListener false
			}
			// The keyboard is hidden after any handled action, including a rejected link, and
			// returning true marks the action consumed.
			val view = this.currentFocus
			if (view != null) {
				val imm: InputMethodManager? =
					view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
				imm?.hideSoftInputFromWindow(view.windowToken, 0)
			}
			true
		}

		// This does the same fetch as the editor action, but the link comes from the clipboard's
		// first item.
		binding.btnPaste.setOnClickListener {
			adapter.setData(null, this)
			adapter.notifyDataSetChanged()
			try {
				val clipboard =
					getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
				val primaryClip = clipboard.primaryClip
				if (primaryClip != null) {
					// If the clip item has no text, Kotlin's toString on null yields the string
					// "null", which then goes through the type check like any other text.
					val plainText = primaryClip.getItemAt(0).text.toString()
					val type = Utils.getDownloadType(plainText)
					if (type == DownloadType.TIKTOK) {
						// The pasted link is copied into the field so the user can see what is
						// being fetched.
						binding.etPaste.setText(plainText)
						binding.etPaste.inputType = InputType.TYPE_NULL
						binding.btnPaste.visibility = View.GONE
						binding.progressBar.visibility = View.VISIBLE
						fetchTiktokVideo(plainText, object : FetchListener {
							override fun onFetchedSuccess(info: StreamOtherInfo) {
								runOnUiThread {
									adapter.setData(info, this@TiktokActivity)
									adapter.notifyDataSetChanged()
									binding.progressBar.visibility = View.GONE
									binding.btnPaste.visibility = View.VISIBLE
									binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
								}
								Log.d("adstest", "ok")
							}

							override fun onFetchedFail(message: String?) {
								runOnUiThread {
									binding.progressBar.visibility = View.GONE
									binding.btnPaste.visibility = View.VISIBLE
									binding.etPaste.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
									Toast.makeText(
										this@TiktokActivity,
										message ?: "Can not extract data!",
										Toast.LENGTH_SHORT
									).show()
								}
								Log.d("adstest", "failed")
							}

							override fun requireLogin() {

							}

						})
					} else {
						Toast.makeText(this, "Invalid url, can not extract data!", Toast.LENGTH_SHORT)
							.show()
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
		// Clearing focus on resume keeps the field from holding focus when the screen comes back.
		binding.etPaste.clearFocus()
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_tiktok, menu)
		return true
	}

	/**
	 * Home returns true at once; the folder and how-to items do their work and then fall through
	 * to the superclass result.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				return true
			}

			R.id.action_folder -> {
				startActivity(Intent(this, DownloadActivity::class.java))
			}

			R.id.howTo -> {
				downloadTips()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Reports TIKTOK to the DownloadYtActivity base class.
	 */
	override fun getDownloadType(): DownloadType {
		return DownloadType.TIKTOK
	}

	private fun addAdBanner() {
		val client = AdsManager.getInstance().getClient()
		// The banner is hidden for premium clients (is_premium == 1) or when no banner unit id is
		// configured; otherwise an AdView is built in code with that id.
		if (client.is_premium == 1 || client.id_banne_ad_home.isNullOrEmpty()) {
			binding.banner.visibility = View.GONE
			return
		}
		binding.banner.visibility = View.VISIBLE
		val adView = AdView(this)
		adView.setAdSize(AdSize.LARGE_BANNER)
		adView.adUnitId = client.id_banne_ad_home
		adView.adListener = object : AdListener() {
			override fun onAdClicked() {
			}

			override fun onAdClosed() {
			}

			override fun onAdFailedToLoad(p0: LoadAdError) {
			}

			override fun onAdOpened() {
			}

			// The placeholder image is hidden only once an ad actually loads; on failure it stays
			// visible.
			override fun onAdLoaded() {
				binding.imgBanner.visibility = View.GONE
			}
		}
		binding.banner.addView(adView)
		adView.loadAd(AdRequest.Builder().build())
	}

	private fun downloadTips() {
		val dialogBuilder =
			AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
		// Passing null as the parent is fine here because the dialog supplies its own container
		// for the view.
		val layoutView = layoutInflater.inflate(R.layout.layout_howtouse_tiktok, null)
		dialogBuilder.setView(layoutView)
			.setTitle("How to download video TikTok?")
			.setPositiveButton(
				"Got it"
			) { dialog, _ ->
				dialog.dismiss()
			}
			.setCancelable(true)
			.create()
		dialogBuilder.show()
	}

	override fun isShowOpenAds(): Boolean {
		// The safe call turns a null client into null, which isNullOrEmpty treats as true, so open
		// ads are reported only when no banner id is available.
		return AdsManager.getInstance().getClient()?.id_banne_ad_home.isNullOrEmpty()
	}

}
