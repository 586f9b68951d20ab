/*
 * Wraps the one thumbnail detail, under high, that a snippet carries.
 */
package it.obrotra.yellowchannel

data class Thumbnail (
    val high: ThumbnailDetail
)
