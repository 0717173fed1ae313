/*
 * Shows every stream of one StreamOtherInfo as a list row with the shared title, a rounded
 * thumbnail, the quality name and a download button. setData must run before the list is shown,
 * because the row count and each bind read the stored info. A null info gives zero rows. Tapping
 * download hands the whole info and the row position to the activity's downloadOtherSite.
 */
package com.eltavo.easytubevideodownloader.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eltavo.easytubevideodownloader.R
import com.eltavo.mutils.DownloadYtActivity
import com.eltavo.mutils.downloads.StreamOtherInfo

class TwitterResultVideoAdapter : RecyclerView.Adapter<TwitterResultVideoAdapter.VideoViewHolder>() {
    private var streamOtherInfo: StreamOtherInfo? = null
    private var activity: DownloadYtActivity? = null
    /**
     * Only stores the references and does not call notifyDataSetChanged, so a caller that changes
     * data on a list already on screen must refresh it.
     */
    fun setData(streamOtherInfo: StreamOtherInfo?, activity: DownloadYtActivity) {
        this.activity = activity
        this.streamOtherInfo = streamOtherInfo
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // Position indexes urls_stream directly, so it relies on getItemCount reporting that same
        // list's size.
        val item = streamOtherInfo?.urls_stream?.get(position)
        val title  = streamOtherInfo?.title_file
        val thum = item?.url_thumb
        Log.d("adstest", "thum: $thum")
        holder.title.text = title
        // Double quotes are stripped from the thumbnail URL before loading, and a null URL is
        // passed to Glide unchanged.
        Glide.with(holder.thumb.context).load(thum?.replace("\"", ""))
            .transform(CenterCrop(), RoundedCorners(30)).into(holder.thumb)
        // The click handler keeps the position from bind time rather than reading the holder's
        // current position.
        holder.download.setOnClickListener {
            streamOtherInfo?.let {
                activity?.downloadOtherSite(it, position)
            }

        }
        holder.quality.text = item?.quality?.name
    }

    override fun getItemCount(): Int {
        // A null info and a null stream list both give zero rows.
        return streamOtherInfo?.urls_stream?.size ?: 0
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumb: ImageView = itemView.findViewById(R.id.thumb)

        init {
            // Looked up but not kept
            val capacity: TextView = itemView.findViewById(R.id.capacity)
        }

        val title: TextView = itemView.findViewById(R.id.title_video)
        val quality: TextView = itemView.findViewById(R.id.quality)
        val download: TextView = itemView.findViewById(R.id.tv_download)
    }
}
