/*
 * Builds one fixed-height cell for each label in items, inflating the cell layout only when no
 * view is handed back for reuse. Each cell shows its label as text, and the label's exact string
 * picks the icon and background in a single when block. Renaming a label in the array without
 * changing that block leaves the cell with the default background. The Notification icon also
 * depends on a flag read from AdsManager each time the cell is bound.
 */
package com.eltavo.easytubevideodownloader.adapters

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.eltavo.easytubevideodownloader.R
import com.eltavo.mutils.AdsManager

/**
 * items holds the labels, one cell per entry in array order; getItem and getItemId give no per-row
 * object or id, so rows are known only by position.
 */
class CellAdapter(private val context: Context, private var items: Array<String?>) :
    BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Any? {

        return null
    }

    override fun getItemId(i: Int): Long {

        return 0
    }


    /**
     * Builds the row at position i from items[i] alone, reusing the passed view when there is one;
     * the returned view always carries explicit list layout params.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view : View ?= view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // A view passed back in for reuse gets this position's label, icon and background again.
        if(view ==null){
            // Inflating with no parent drops the layout attributes of the cell layout's root,
            // which is why layoutParams is set by hand before the view is returned.
            view = inflater.inflate(R.layout.cell, null)
        }

        val relativeCell = view.findViewById<RelativeLayout>(R.id.relative_cell)
        val gridView = view.findViewById<TextView>(R.id.grid_item_textview)
        gridView.text = items[i]

        val imageView = view.findViewById<ImageView>(R.id.grid_item_image)

        // Each cell starts from the cell layout's background. Notification and Pro Version set
        // only the icon, so they keep it.
        relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_quick_dl)
        // Matching is on the exact label text; a null or unlisted label skips every branch, so it
        // keeps the default background set above and whatever icon the view already shows.
        when(items[i]){
            "Download Youtube" -> {
                imageView.setImageResource(R.drawable.ic_youtube)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_youtube)
            }
            "Download Video FB" -> {
                imageView.setImageResource(R.drawable.ic_facebook)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_facebook)
            }
            "Download Dailymotion" -> {
                imageView.setImageResource(R.drawable.ic_dailymotion)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_dailymotion)
            }
            "Download Video Insta" -> {
                imageView.setImageResource(R.drawable.ic_insta)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_insta)
            }
            "Download Twitter" -> {
                imageView.setImageResource(R.drawable.ic_twitter)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_facebook)
            }
            "Download Vimeo" -> {
                imageView.setImageResource(R.drawable.ic_vimeo)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_vimeo)
            }
            "Download Video Tiktok" -> {
                imageView.setImageResource(R.drawable.ic_tiktok)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_tiktok)
            }
            "Contact Us" -> {
                imageView.setImageResource(R.drawable.ic_contact_us)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_contact_us)
            }
            "Quick Download Videos" -> {
                imageView.setImageResource(R.drawable.ic_quick_dl)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_quick_dl)
            }
            "Download Folder" -> {
                imageView.setImageResource(R.drawable.ic_video_folder)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_video_folder)
            }
            "Notification" -> {
                // The flag is read only when this cell is bound, so the icon switches between the
                // new and plain versions only after the list rebinds this position.
                if(AdsManager.getInstance().client.new_noti){
                    imageView.setImageResource(R.drawable.ic_notification_new)
                }
                else{
                    imageView.setImageResource(R.drawable.ic_notification)
                }
            }
            "Pro Version" -> {
                imageView.setImageResource(R.drawable.ic_pro_version)
            }
            "Buy Pro Version" -> {
                imageView.setImageResource(R.drawable.ic_pro_version)
                relativeCell.background = view.context.resources.getDrawable(R.drawable.bg_pro)
            }
        }

        // Height is 70 dp converted with the system display density and truncated to an int; at
        // density 2.625 that is 183.75, stored as 183 px.
        view.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            (70 * Resources.getSystem().displayMetrics.density).toInt() //pass here height in dp
        )
        return view
    }
}
