/*
 * Lists download choices for one StreamOtherInfo in two modes, chosen by its url_type. For YOUTUBE
 * there are always two rows: HD at position 0 and SD at 1, both using the info's own thumbnail and
 * downloadYoutube. Any other type gets one row per urls_stream entry, with that entry's thumbnail
 * and quality name and a call to downloadOtherSite. setData stores the info and activity but does
 * not notify the RecyclerView.
 */
package com.eltavo.easytubevideodownloader.adapters

import android.annotation.SuppressLint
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
import com.eltavo.mutils.downloads.DownloadType
import com.eltavo.mutils.downloads.StreamOtherInfo
import com.eltavo.mutils.downloads.VideoDetail

class InstaResultVideoAdapter : RecyclerView.Adapter<InstaResultVideoAdapter.VideoViewHolder>() {
    private var activity : DownloadYtActivity?= null
    private var streamOtherInfo : StreamOtherInfo?= null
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

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // getOrNull matters in YOUTUBE mode, where the two fixed rows do not depend on
        // urls_stream; a shorter or missing list then gives null here instead of an index
        // exception.
        val streamQuality: VideoDetail ?= streamOtherInfo?.urls_stream?.getOrNull(position)
        val title = streamOtherInfo?.title_file
        var thumbnailUrl : String ?= null
        Log.d("adstest", "thum: ${streamQuality?.url_thumb}" )
        Log.d("adstest", "title: ${title}" )
        holder.title.text =title
        // Both YOUTUBE rows set their own quality text and listener, so a recycled row never keeps
        // another row's label; getItemCount limits positions to 0 and 1.
        if(streamOtherInfo?.url_type == DownloadType.YOUTUBE){
            holder.download.setOnClickListener {
                streamOtherInfo?.let {
                    activity?.downloadYoutube(streamOtherInfo!!,position)
                }
            }
            thumbnailUrl = streamOtherInfo?.url_thumb

            if(position  == 1){
                holder.quality.text = "SD Video & Audio"
            }

            if(position  == 0){
                holder.quality.text = "HD Video & Audio"
            }
        }else{
            holder.download.setOnClickListener {
                streamOtherInfo?.let {
                    activity?.downloadOtherSite(streamOtherInfo!!,position)
                }
            }
            // In the other mode the thumbnail and quality come from this position's stream entry,
            // so a null entry leaves the quality text empty and loads no image address.
            thumbnailUrl = streamQuality?.url_thumb
            holder.quality.text = streamQuality?.quality?.name
        }

        Glide.with(holder.thumb.context)
            .load(thumbnailUrl?.replace("\"",""))
            .transform(CenterCrop(), RoundedCorners(30))
            .into(holder.thumb)
    }

    override fun getItemCount(): Int {
        if(streamOtherInfo == null){
            return 0
        }
        // YOUTUBE always counts two rows whatever urls_stream holds; other types count
        // urls_stream, which must be non-null here.
        if(streamOtherInfo?.url_type == DownloadType.YOUTUBE){
            return 2
        }else{
            return streamOtherInfo?.urls_stream!!.size
        }
    }



}
