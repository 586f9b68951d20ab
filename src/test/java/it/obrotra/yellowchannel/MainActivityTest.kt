/*
 * Tests MainActivity end to end against the Python server in stubs/, serving stubs/channel.json;
 * every expected count and title comes from that data. The companion starts one server for the
 * whole class and reads its base address from the server's first output line. Before each test,
 * the shared Common.currentVideoIndex is reset and a fresh activity is launched through the
 * Launcher helpers, so tests do not inherit each other's selection.
 */
package it.obrotra.yellowchannel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.TextView
import it.obrotra.yellowchannel.Launcher.Companion.highlighted
import it.obrotra.yellowchannel.Launcher.Companion.launch
import it.obrotra.yellowchannel.Launcher.Companion.settle
import it.obrotra.yellowchannel.Launcher.Companion.tap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The app's jobs against the stand-in of stubs/ with its example data. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        fun startStub(): Process = ProcessBuilder("python3", "stubs/server.py", "0", "stubs/channel.json").start()
        private val stub = startStub()
        /**
         * Blocks until the server prints its first line.
         */
        private val services = stub.inputStream.bufferedReader().readLine()

        /**
         * Runs after all tests so the shared server does not outlive the class.
         */
        @AfterClass @JvmStatic
        fun stopStub() = stub.destroy()
    }

    private lateinit var activity: MainActivity
    private val playlists get() = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
    private val videos get() = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
    private val playerUrl get() = activity.findViewById<WebView>(R.id.playerWebView).url

    @Before
    fun start() {
        // Common outlives each activity, so a video selected in one test would otherwise carry
        // over into the next.
        Common.currentVideoIndex = 0
        activity = launch(services)
    }

    /** Title of row [row], scrolled into view, and whether it is highlighted. */
    private fun row(list: RecyclerView, row: Int): Pair<String, Boolean> {
        // Scrolled and settled so that the view holder exists and any thumbnail or request it
        // triggered has finished.
        list.scrollToPosition(row)
        settle(activity)
        val title = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.titleTextView)
        return title.text.toString() to highlighted(title)
    }

    @Test
    fun startListsEveryPlaylistAndTheNewestVideos() {
        // Row 0 is the newest-videos entry, highlighted at start.
        assertEquals(4, playlists.adapter!!.itemCount)
        assertEquals("Più recenti" to true, row(playlists, 0))
        assertEquals("Sport" to false, row(playlists, 3))
        assertEquals(8, videos.adapter!!.itemCount)
        assertEquals("Giro del lago in kayak" to true, row(videos, 0))
        assertEquals("Prima neve in montagna" to false, row(videos, 7))
    }

    @Test
    fun playlistTapShowsItsVideos() {
        tap(playlists, 2)
        assertSame(Common.videoAdapter, videos.adapter)
        assertEquals(5, videos.adapter!!.itemCount)
        assertEquals("Alba sul lago" to true, row(videos, 0))
        // The tapped playlist row becomes the highlighted one.
        assertEquals("Viaggi" to true, row(playlists, 2))
    }

    @Test
    fun firstPlaylistRowShowsTheNewestVideosAgain() {
        tap(playlists, 1)
        tap(playlists, 0)
        // The same stored instance comes back, showing that no new request built a fresh adapter.
        assertSame(Common.recentVideoAdapter, videos.adapter)
    }

    @Test
    fun videoTapPlaysItMovesTheHighlightAndScrollsToIt() {
        tap(videos, 2)
        // The player_url prefix followed by the tapped video's id.
        assertEquals("https://www.youtube.com/embed/vid-mare", playerUrl)
        assertEquals("Una giornata al mare" to true, row(videos, 2))
        assertEquals(false, row(videos, 0).second)
        tap(videos, 3)
        // The smooth scroll ends with the tapped row at the top.
        assertEquals(3, (videos.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun unavailableVideoIsSelectedButPlaysNothing() {
        tap(playlists, 1)
        tap(videos, 2)
        assertEquals("Video non disponibile" to true, row(videos, 2))
        // A null url means the WebView was never given a page.
        assertNull(playerUrl)
    }

    @Test
    fun failedRequestKeepsTheListsAndShowsAToast() {
        // A second server, so that stopping it leaves the shared one running for the other tests.
        val gone = startStub()
        activity = launch(gone.inputStream.bufferedReader().readLine())
        val recent = videos.adapter
        // waitFor ensures the server is gone before the tap, so the playlist request fails.
        gone.destroyForcibly().waitFor()
        tap(playlists, 1)
        assertEquals("Impossibile caricare i video", ShadowToast.getTextOfLatestToast())
        // On failure, fetch never calls its callback, so the newest-videos adapter and its 8 rows
        // stay.
        assertSame(recent, videos.adapter)
        assertEquals(8, recent!!.itemCount)
    }

    @Test
    fun adaptersGetItemRules() {
        // playlists: no row-0 offset; newest videos: the watch-address prefix stripped
        assertEquals("PL-cucina", (playlists.adapter as PlaylistRecyclerViewAdapter).getItem(0))
        assertEquals("vid-pizza", Common.recentVideoAdapter!!.getItem(1))
        // playlist videos: "" for an entry with no resourceId
        tap(playlists, 1)
        assertEquals("vid-pasta", Common.videoAdapter!!.getItem(0))
        // Entry 2 of this playlist has no resourceId, so its id is the empty string.
        assertEquals("", Common.videoAdapter!!.getItem(2))
    }
}
