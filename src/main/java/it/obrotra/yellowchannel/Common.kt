/*
 * Holds process-wide mutable selection state; RecentVideoViewAdapter writes the highlighted video
 * index and the tapped feed entry here.
 */
package it.obrotra.yellowchannel

object Common {
    var videoAdapter: VideoViewAdapter? = null
    var recentVideoAdapter: RecentVideoViewAdapter? = null
    var currentVideoIndex: Int = 0
    var currentItem: Item? = null
    var currentRecentItem: ItemFeed? = null
}
