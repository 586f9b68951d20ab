/*
 * Holds the list of ItemFeed entries that make up one feed.
 */
package it.obrotra.yellowchannel

data class VideoFeed(
    val items: List<ItemFeed>
)
