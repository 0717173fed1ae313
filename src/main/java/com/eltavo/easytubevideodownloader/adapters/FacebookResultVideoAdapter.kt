/*
 * Shows the stream variants of one StreamOtherInfo in a RecyclerView, one item_video row per entry
 * of urls_stream. Each row shows the shared title, that entry's thumbnail and quality name, and a
 * download button. setData stores the info and the activity the button calls back; it does not
 * notify the RecyclerView, so data set after the adapter is attached needs a separate notify call
 * before it appears.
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

class FacebookResultVideoAdapter : RecyclerView.Adapter<FacebookResultVideoAdapter.VideoViewHolder>() {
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
        // getItemCount is 0 when the info or its list is null, so a bind happens only when there
        // is a list whose size was counted.
        val streamQuality: VideoDetail ?= streamOtherInfo?.urls_stream?.get(position)
        val title = streamOtherInfo?.title_file
        val thumbnailUrl = streamQuality?.url_thumb
        Log.d("adstest", "thum: ${thumbnailUrl}" )
        holder.title.text =title
        // Double quotes are stripped from the thumbnail address before loading; the image is
        // center-cropped and then given 30 px rounded corners.
        Glide.with(holder.thumb.context)
            .load(thumbnailUrl?.replace("\"",""))
            .transform(CenterCrop(), RoundedCorners(30))
            .into(holder.thumb)

        // The click passes the activity the whole info plus the bound position, the same index
        // that picked this row's urls_stream entry.
        holder.download.setOnClickListener {
            streamOtherInfo?.let {
                activity?.downloadOtherSite(streamOtherInfo!!,position)
            }
        }

        holder.quality.text = streamQuality?.quality?.name
    }

    override fun getItemCount(): Int {
        return streamOtherInfo?.urls_stream?.size ?: 0
    }



}
