/*
 * Wraps the items that PlaylistRecyclerViewAdapter lists after its fixed first row.
 */
package it.obrotra.yellowchannel

data class JSONDetails (var items: List<Item>)
