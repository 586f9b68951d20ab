/*
 * Lists playlists behind a fixed first "recent videos" row, so adapter position p maps to items[p
 * - 1]. Tapping a title records it as selected and rebinds every row so that only it turns yellow.
 * The tap then reports the playlist id and position to MainActivity, so the context passed in must
 * be a MainActivity.
 */
package it.obrotra.yellowchannel

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class PlaylistRecyclerViewAdapter (context: Context, private val playlistList: JSONDetails) : RecyclerView.Adapter<PlaylistRecyclerViewAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mClickListener: ItemClickListener? = null
    private val mContext: Context = context
    /**
     * Selected row as an adapter position; it starts at 0, the recent-videos row.
     */
    private var currentPlaylistIndex: Int = 0
    private var previousItem: PlaylistRecyclerViewAdapter.ViewHolder? = null

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.playlist_items, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the TextView in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 is the fixed row; for example, position 3 shows the title of items[2].
        val title = if (position == 0) {
            "Più recenti"
        } else {
            playlistList.items[position - 1].snippet.title
        }
        holder.titleTextView.text = title
        // This listener sits on the TextView, so taps on the title go straight to MainActivity.
        // Taps on the rest of the row reach the ViewHolder's own listener.
        holder.titleTextView.setOnClickListener {
            // position is captured at bind time; notifyDataSetChanged rebinds all rows, which
            // clears the old highlight and refreshes these captured positions.
            currentPlaylistIndex = position
            notifyDataSetChanged()
            // The recent row sends the fixed key "Recent Videos" in place of a playlist id.
            val playlistId: String = if (position == 0) {
                "Recent Videos"
            } else {
                playlistList.items[position - 1].id
            }
            (mContext as MainActivity).onPlaylistItemClick(mContext, playlistId, position)
        }

        // Rows are recycled, so both branches set a colour; a reused row would otherwise keep a
        // stale highlight.
        if (currentPlaylistIndex == position) {
            holder.titleTextView.setTextColor(Color.parseColor("#fbe638"))
        } else {
            holder.titleTextView.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    // total number of rows
    override fun getItemCount() = playlistList.items.size + 1

    /**
     * Indexes items without the -1 offset used in binding, so id is a list index; adapter position
     * 1 corresponds to getItem(0).
     */
    fun getItem(id: Int): String {
        Log.d("ID", id.toString())
        return playlistList.items[id].id
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {

            // adapterPosition is read at click time, and nothing happens until setClickListener
            // has been called.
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
