/*
 * Holds one entry's title, description, thumbnails and optional resource id.
 */
package it.obrotra.yellowchannel

data class Snippet(
    val title: String,
    val description: String,
    val thumbnails: Thumbnail,
    val resourceId: ResourceId?
)
