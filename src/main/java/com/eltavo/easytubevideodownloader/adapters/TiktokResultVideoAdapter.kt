/*
 * Shows the stream variants of one StreamOtherInfo in a RecyclerView, one item_video row per
 * urls_stream entry. Each row shows the shared title, that entry's thumbnail and quality name, and
 * a download button that calls downloadOtherSite on the stored activity. setData must come before
 * the list is shown, or the count stays 0; it does not notify the RecyclerView itself.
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
import com.eltavo.mutils.downloads.VideoDetail

class TiktokResultVideoAdapter : RecyclerView.Adapter<TiktokResultVideoAdapter.VideoViewHolder>() {
    private var activity : DownloadYtActivity?= null
    private var streamOtherInfo : StreamOtherInfo ?= null
    fun setData(streamOtherInfo: StreamOtherInfo?, activity: DownloadYtActivity) {
        this.activity = activity
        this.streamOtherInfo = streamOtherInfo
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.thumb)
        init {
            itemView.findViewById<TextView>(R.id.capacity)
        }
        val title: TextView = itemView.findViewById(R.id.title_video)
        val quality: TextView = itemView.findViewById(R.id.quality)
        val download: TextView = itemView.findViewById(R.id.tv_download)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // The count is 0 when the info or its list is null, so get runs only against a list that
        // getItemCount has already sized.
        val streamQuality: VideoDetail ?= streamOtherInfo?.urls_stream?.get(position)
        val title = streamOtherInfo?.title_file
        val thumbnailUrl = streamQuality?.url_thumb
        Log.d("adstest", "thum: ${thumbnailUrl}" )
        holder.title.text =title
        // Any double quotes around the thumbnail address are removed before Glide loads it,
        // center-cropped and rounded by 30 px.
        Glide.with(holder.thumb.context)
            .load(thumbnailUrl?.replace("\"",""))
            .transform(CenterCrop(), RoundedCorners(30))
            .into(holder.thumb)

        // The listener captures the position as bound and passes it with the whole info, matching
        // the urls_stream index this row was drawn from.
        holder.download.setOnClickListener {
            streamOtherInfo?.let {
                activity?.downloadOtherSite(streamOtherInfo!!,position)
            }
        }

        holder.quality.text = streamQuality?.quality?.name
    }

    /**
     * Rows equal the number of urls_stream entries; a null info or list gives none.
     */
    override fun getItemCount(): Int {
        return streamOtherInfo?.urls_stream?.size ?: 0
    }



}
