/*
 * Shows a channel's playlists in a horizontal list and its videos in a vertical one, and plays a
 * tapped video in a WebView. onCreate takes the service base addresses from intent extras, falling
 * back to string resources, and starts two requests. fetch downloads and parses each request on
 * one background thread, then hands the result, or a toast on failure, to the main thread. The
 * adapters are also kept in Common, so a playlist tap can switch back to the newest videos without
 * a new request.
 */
package it.obrotra.yellowchannel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.Toast
import com.google.gson.Gson
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

class MainActivity : Activity() {
    // Requests run one after another here; results are shown on the main thread.
    internal val executor = Executors.newSingleThreadExecutor()
    /**
     * Later playlist requests are built from this too; endpoint names are appended to it directly,
     * so it must end in a slash, as the launcher's "youtube/v3/" does.
     */
    private lateinit var apiUrl: String
    private lateinit var playerWebView: WebView
    private lateinit var playlistRecyclerView: RecyclerView
    private lateinit var videoRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Intent extras take priority over the resource defaults, so a caller can point the app at
        // other servers.
        apiUrl = intent.getStringExtra("api_url") ?: getString(R.string.api_url)
        val feedUrl = intent.getStringExtra("feed_url") ?: getString(R.string.feed_url)
        playerWebView = findViewById(R.id.playerWebView)
        playerWebView.settings.javaScriptEnabled = true
        playlistRecyclerView = findViewById(R.id.playlistRecyclerView)
        playlistRecyclerView.layoutManager = LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.HORIZONTAL, false)
        videoRecyclerView = findViewById(R.id.videoRecyclerView)
        videoRecyclerView.layoutManager = LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false)

        val channelId = getString(R.string.channel_id)
        fetch("${apiUrl}playlists?part=snippet&channelId=$channelId&maxResults=50&key=${getString(R.string.api_key)}", JSONDetails::class.java) {
            playlistRecyclerView.adapter = PlaylistRecyclerViewAdapter(this, it)
        }
        // The feed address becomes the value of a query parameter on feedUrl, which ends in
        // "rss_url=" in the launcher, so its own ? and = must be encoded.
        val feed = URLEncoder.encode("https://www.youtube.com/feeds/videos.xml?channel_id=$channelId", "UTF-8")
        fetch(feedUrl + feed, VideoFeed::class.java) {
            // Stored so that onPlaylistItemClick can restore this adapter without fetching again.
            Common.recentVideoAdapter = RecentVideoViewAdapter(this, it)
            videoRecyclerView.adapter = Common.recentVideoAdapter
        }
    }

    fun onPlaylistItemClick(context: Context, id: String, position: Int) {
        playlistRecyclerView.smoothScrollToPosition(position)
        // This id is handled locally: the stored adapter comes back and no request is made.
        if (id == "Recent Videos") {
            videoRecyclerView.adapter = Common.recentVideoAdapter
            return
        }
        fetch("${apiUrl}playlistItems?part=snippet&playlistId=$id&maxResults=50&key=${context.getString(R.string.api_key)}", JSONDetails::class.java) {
            Common.videoAdapter = VideoViewAdapter(this, it)
            videoRecyclerView.adapter = Common.videoAdapter
        }
    }

    fun onVideoItemClick(videoId: String, position: Int) {
        // The player address is the player_url resource followed directly by the id.
        playerWebView.loadUrl(getString(R.string.player_url) + videoId)
        videoRecyclerView.smoothScrollToPosition(position)
    }

    /**
     * Any exception, whether network or parsing, becomes null, as does the null Gson returns for
     * an empty body, so both show the toast. With the single-thread executor, results arrive in
     * the order the requests were made.
     */
    private fun <T> fetch(url: String, type: Class<T>, show: (T) -> Unit) {
        executor.execute {
            val result = try {
                Gson().fromJson(URL(url).readText(), type)
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                if (result != null) show(result)
                else Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
