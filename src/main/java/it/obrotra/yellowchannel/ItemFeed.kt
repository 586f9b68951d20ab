/*
 * One feed entry; the recent-video adapter shows title and thumbnail and derives a video id from
 * link.
 */
package it.obrotra.yellowchannel

data class ItemFeed(val title: String, val link: String, val thumbnail: String)
