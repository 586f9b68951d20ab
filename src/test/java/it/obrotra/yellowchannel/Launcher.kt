/*
 * Runs MainActivity under Robolectric as a command-line program, against the services base address
 * given in -Dservices. Each stdin line names a list and a row; the row is tapped, then a text
 * snapshot and a screenshot are produced. settle drains the single request thread first and then
 * the main looper, because fetch posts its result to the main thread only after the background
 * work ends. MainActivityTest reuses the companion helpers, and main runs this class through
 * JUnitCore so the exit code reflects success.
 */
package it.obrotra.yellowchannel

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start (see README): Robolectric is the Android host. Runs MainActivity on the services at
 * -Dservices, taps what standard input says and prints the screen after each step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    /**
     * Counts the toasts already printed, so each snapshot reports only a new one.
     */
    private var toasts = 0

    @Test
    fun run() {
        val activity = launch(System.getProperty("services"))
        show(activity)
        System.`in`.bufferedReader().forEachLine { line ->
            val (list, row) = line.trim().split(" ")
            tap(activity.findViewById(if (list == "playlist") R.id.playlistRecyclerView else R.id.videoRecyclerView), row.toInt())
            show(activity)
        }
    }

    private fun show(activity: MainActivity) {
        val videos = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
        // Picasso loads thumbnails on its own threads, then fades them in
        for (i in 1..100) {
            if ((0 until videos.childCount).all { videos.getChildAt(it).findViewById<ImageView>(R.id.thumbImageView).drawable != null }) break
            Thread.sleep(30)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30))
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        for ((name, list) in listOf("Playlist" to activity.findViewById(R.id.playlistRecyclerView), "Video" to videos)) {
            println("$name:")
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val title = row.findViewById<TextView>(R.id.titleTextView)
                // Prints lines such as "  > 0. title", where > marks a highlighted row.
                println("  ${if (highlighted(title)) ">" else " "} ${list.getChildAdapterPosition(row)}. ${title.text}")
            }
        }
        println("Player: ${activity.findViewById<WebView>(R.id.playerWebView).url ?: "-"}")
        if (ShadowToast.shownToastCount() > toasts) println("Toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        val window = activity.window.decorView
        // The size comes from the laid-out decor view, and Bitmap.createBitmap throws if either
        // side is zero.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // Overwritten at every step, so it always shows the latest screen.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(target/screen.png)\n")
    }

    companion object {
        fun launch(services: String): MainActivity {
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra("api_url", services + "youtube/v3/")
                .putExtra("feed_url", services + "v1/api.json?rss_url=")
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle(it) }
        }

        fun settle(activity: MainActivity) {
            // The empty task queues behind every pending fetch on the single thread, so get()
            // returns only when they are done; only then are their runOnUiThread callbacks on the
            // looper to be run.
            activity.executor.submit {}.get()
            shadowOf(getMainLooper()).runToEndOfTasks()
        }

        /** Taps row [row] of [list], scrolled into view, and waits for what the tap started. */
        fun tap(list: RecyclerView, row: Int) {
            // findViewHolderForAdapterPosition finds only rows that are laid out, so the list
            // scrolls first and idle runs the layout.
            list.scrollToPosition(row)
            shadowOf(getMainLooper()).idle()
            // A row that cannot be found is reported instead of stopping the run.
            list.findViewHolderForAdapterPosition(row)?.itemView?.performClick() ?: println("Riga $row assente")
            settle(list.context as MainActivity)
        }

        fun highlighted(title: TextView) = title.currentTextColor == Color.parseColor("#fbe638")

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
