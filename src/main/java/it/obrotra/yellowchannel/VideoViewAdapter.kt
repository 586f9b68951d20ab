/*
 * Shows a list of items as RecyclerView rows, each with a title and a thumbnail, and highlights
 * the row whose index matches Common.currentVideoIndex. Tapping a row stores its index and item in
 * the shared Common object and rebinds every row so the highlight moves. It then passes the row's
 * video id to MainActivity, so selection state lives in Common rather than in the adapter.
 */
package it.obrotra.yellowchannel

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

class VideoViewAdapter internal constructor(context: Context, private val videoList: JSONDetails) : RecyclerView.Adapter<VideoViewAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mClickListener: VideoViewAdapter.ItemClickListener? = null
    /**
     * Click handling casts this to MainActivity, so the adapter must be built with that activity
     * as its context or a tap throws ClassCastException.
     */
    private val mContext: Context? = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewAdapter.ViewHolder {
        val view = mInflater.inflate(R.layout.video_items, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewAdapter.ViewHolder, position: Int) {

        val title = videoList.items[position].snippet.title
        val url = videoList.items[position].snippet.thumbnails.high.url

        holder.titleTextView.text = title
        // Picasso loads the image asynchronously, so the thumbnail may appear after the row is
        // already on screen.
        Picasso.get().load(url).into(holder.thumbImageView)

        // The lambda keeps the position from bind time; because notifyDataSetChanged rebinds every
        // row, each listener is replaced with a fresh position.
        holder.itemView.setOnClickListener {
            Common.currentVideoIndex = position
            Common.currentItem = videoList.items[position]
            // Rebinding all rows repaints the previously selected row dim and the tapped row
            // yellow.
            notifyDataSetChanged()

            // Common.currentVideoIndex was just set to position, so this reads the tapped item;
            // rows with no resourceId or videoId notify nothing.
            val videoId = videoList.items[Common.currentVideoIndex].snippet.resourceId?.videoId
            if (videoId != null) {
                (mContext as MainActivity).onVideoItemClick(videoId, position)
            }
        }

        // Both branches set colour and alpha because recycled holders would otherwise keep another
        // row's highlight.
        if (Common.currentVideoIndex == position) {
            holder.titleTextView.setTextColor(Color.parseColor("#fbe638"))
            holder.titleTextView.alpha = 1f
            holder.thumbImageView.alpha = 1f
        }
        else {
            holder.titleTextView.setTextColor(Color.parseColor("#ffffff"))
            holder.titleTextView.alpha = 0.5f
            holder.thumbImageView.alpha = 0.5f
        }

    }

    override fun getItemCount(): Int {
        return videoList.items.size
    }

    fun getItem(id: Int): String {
        // Falls back to an empty string when the item has no resource id or video id.
        return videoList.items[id].snippet.resourceId?.videoId ?: ""
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var thumbImageView: ImageView = itemView.findViewById(R.id.thumbImageView)
        internal var titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (mClickListener != null) mClickListener!!.onItemClick(view, adapterPosition)
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
