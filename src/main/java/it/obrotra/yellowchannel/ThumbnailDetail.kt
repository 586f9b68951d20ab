/*
 * Holds the image URL that the adapter hands to Picasso for loading.
 */
package it.obrotra.yellowchannel

data class ThumbnailDetail(
    val url: String
)
