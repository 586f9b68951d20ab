/*
 * Holds a single video id string and nothing else.
 */
package it.obrotra.yellowchannel

data class ResourceId (val videoId : String)
