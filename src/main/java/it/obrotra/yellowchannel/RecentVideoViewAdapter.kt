/*
 * Shows recent feed entries, with thumbnails loaded by Picasso, and keeps the selected index in
 * Common so it persists outside the adapter. A tap stores the index and the entry in Common and
 * rebinds all rows to move the highlight. It then strips the YouTube watch URL prefix from the
 * link to get a video id, which it passes with the index to MainActivity, so the context must be a
 * MainActivity. The index in Common applies to whichever list is bound.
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

class RecentVideoViewAdapter (context: Context, private val videoList: VideoFeed) : RecyclerView.Adapter<RecentVideoViewAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mClickListener: ItemClickListener? = null
    private val mContext: Context = context

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.video_items, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the TextView in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = videoList.items[position].title
        val thumbnail = videoList.items[position].thumbnail
        holder.titleTextView.text = title
        // Picasso cancels an earlier pending load into the same recycled ImageView, so a stale
        // thumbnail does not land on a reused row.
        Picasso.get().load(thumbnail).into(holder.thumbImageView)
        holder.itemView.setOnClickListener{
            // Common is updated before notifyDataSetChanged so the rebind reads the new selection.
            Common.currentVideoIndex = position
            Common.currentRecentItem = videoList.items[position]
            notifyDataSetChanged()
            val videoId = videoList.items[Common.currentVideoIndex].link.replace("https://www.youtube.com/watch?v=","")
            (mContext as MainActivity).onVideoItemClick(videoId, Common.currentVideoIndex)
        }

        // The selected row is yellow and opaque, and the others are white at half alpha. Both
        // branches set every property because rows are recycled.
        if (Common.currentVideoIndex == position) {
            holder.titleTextView.setTextColor(Color.parseColor("#fbe638"))
            holder.titleTextView.alpha = 1.0f
            holder.thumbImageView.alpha = 1.0f
        } else {
            holder.titleTextView.setTextColor(Color.parseColor("#ffffff"))
            holder.titleTextView.alpha = 0.5f
            holder.thumbImageView.alpha = 0.5f
        }
    }

    // total number of rows
    override fun getItemCount() = videoList.items.size

    /**
     * Uses the same id derivation as the click handler, for any list index; an out-of-range index
     * throws.
     */
    fun getItem(id: Int): String {
        return videoList.items[id].link.replace("https://www.youtube.com/watch?v=","")
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var thumbImageView: ImageView
        internal var titleTextView: TextView

        init {
            thumbImageView = itemView.findViewById(R.id.thumbImageView)
            titleTextView = itemView.findViewById(R.id.titleTextView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The position is read at click time; nothing happens if no listener was set.
            if (mClickListener != null) mClickListener!!.onItemClick(view, adapterPosition)
        }
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }

    // parent activity will implement this method to respond to click events
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
