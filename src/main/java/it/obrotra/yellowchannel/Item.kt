/*
 * Pairs an id with its snippet; the playlist adapter shows snippet.title and passes id on taps.
 */
package it.obrotra.yellowchannel

data class Item(val id: String, val snippet: Snippet)
