/*
 * Makes RecyclerView smooth scrolls end with the target row aligned to the start edge of the list.
 * smoothScrollToPosition builds a new inner scroller for each request. That scroller borrows the
 * outer manager's direction vector and snaps to start on both axes.
 */
package it.obrotra.yellowchannel

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

class LinearLayoutManagerWithSmoothScroller(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        // The target adapter position must be set before startSmoothScroll hands the scroller
        // over.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {



        /**
         * Delegating to the outer manager makes the direction follow its orientation and
         * reverseLayout.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@LinearLayoutManagerWithSmoothScroller.computeScrollVectorForPosition(
                targetPosition)
        }


        /**
         * SNAP_TO_START lines the target's leading edge up with the list's leading edge, whichever
         * way the scroll runs.
         */
        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }


        override fun getHorizontalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }
}
