/*
 * Changes `smoothScrollToPosition` so it builds a `LinearSmoothScroller` with its own speed,
 * direction and snapping, then starts it 100 ms later by posting to the RecyclerView. The scroller
 * reads this manager's child views, orientation and `reverseLayout`, so its direction is worked
 * out from the current layout. Starting it later lets a scroll requested during layout or data
 * changes run after that pass.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * [LinearLayoutManager] whose smooth scrolls run at a fixed speed, snap to the start of the target
 * and are started after a short delay.
 */
class ParallelLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller =
            object: LinearSmoothScroller(recyclerView.context) {
                // Gives milliseconds per pixel as 75 divided by the screen dpi. At 420 dpi that is
                // about 0.179 ms per pixel, so 1000 px takes about 179 ms, and the on-screen speed
                // is the same at any density.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // With no child views there is nothing to measure against, so no direction is
                    // given.
                    if (childCount == 0) {
                        return null
                    }

                    // Compares the target with the adapter position of the first child, and
                    // `reverseLayout` flips the result. With the first child at 10 and a target of
                    // 3, a normal layout gives -1 (towards the start) and a reversed layout gives
                    // 1.
                    val direction = if (targetPosition < getPosition(getChildAt(0)!!) != reverseLayout) {
                        -1
                    } else {
                        1
                    }

                    // Only the axis of the current orientation gets the direction; the other axis
                    // stays 0.
                    return if (orientation == HORIZONTAL) {
                        PointF(direction.toFloat(), 0f)
                    } else {
                        PointF(0f, direction.toFloat())
                    }
                }

                // The target's start edge lines up with the list's start whichever way the scroll
                // runs, on both axes.
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }

                override fun getHorizontalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        smoothScroller.targetPosition = position

        // The 100 ms delay runs the start on the RecyclerView's thread after the current frame.
        recyclerView.postDelayed(
            /*action = */ object: Runnable {
                override fun run() {
                    // An IllegalArgumentException from starting the scroll is caught and dropped,
                    // so the list just stays where it is.
                    try {
                        startSmoothScroll(smoothScroller)
                    } catch (e: IllegalArgumentException) {
                        // Ignored
                    }
                }
            },
            /*delayMillis = */ 100
        )
    }

    companion object {
        /**
         * Speed at which this recycler view should scroll, when scrolling the amount of a smooth
         * scroller's viewport's length per pixel its dpi.
         */
        private const val MILLISECONDS_PER_INCH = 75f
    }
}
