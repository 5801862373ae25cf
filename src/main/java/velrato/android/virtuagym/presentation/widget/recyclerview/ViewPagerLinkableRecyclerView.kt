package velrato.android.virtuagym.presentation.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * A RecyclerView that allows horizontal drag interaction to control an external ViewPager2.
 *
 * This is used in cases where you want to interact with some content (RecyclerView)
 * to control some horizontal swipe paging (ViewPager2) of related content.
 *
 * If there is some kind of drag on the RecyclerView in a horizontal direction,
 * that drag is intercepted and applied to the ViewPager2 as a fake drag,
 * using ViewPager2's fakeDrag functions.
 *
 * Vertical interactions on the RecyclerView do not trigger fake drags on the ViewPager2.
 */
class ViewPagerLinkableRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    companion object {
        /**
         * Pixel distances compared straight against MotionEvent coordinates, so they are not
         * scaled by screen density.
         */
        private const val HORIZONTAL_THRESHOLD = 50
        private const val VERTICAL_THRESHOLD = 100
    }

    /**
     * Must be assigned before the first horizontal drag, or touch handling throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPager: ViewPager2
    private var startY = 0f
    private var startX = 0f
    private var lastX = 0f
    private var isDragging = false

    /**
     * Swipe starts only while the previous x is still within 50 px of the down point, the current
     * x is more than 50 px away, and vertical drift is under 100 px. Example: down at (200, 300),
     * lastX 230, now (260, 340) gives true.
     */
    private fun isHorizontalSwipe(e: MotionEvent) = abs(startX - lastX) < HORIZONTAL_THRESHOLD &&
            abs(startX - e.x) > HORIZONTAL_THRESHOLD &&
            abs(startY - e.y) < VERTICAL_THRESHOLD

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = e.y
                startX = e.x
            }

            /* Stop scrolling of RecyclerView so user can drag ViewPager fluidly */
            MotionEvent.ACTION_MOVE -> if (isDragging || isHorizontalSwipe(e)) {
                isDragging = true
                return true
            }
        }
        // Keeps lastX one event behind so the next move has a delta to work from.
        lastX = e.x
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> if (isDragging || isHorizontalSwipe(e)) {
                isDragging = true
                viewPager.beginFakeDrag()
                // Moving right from lastX 230 to x 260 drags the pager by +30 px.
                viewPager.fakeDragBy(e.x - lastX)
                lastX = e.x
                return true
            }

            // Coordinates are reset so the next gesture does not measure from this one.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startX = 0f
                startY = 0f
                lastX = 0f
                if (isDragging) {
                    isDragging = false
                    viewPager.endFakeDrag()
                    return true
                }
            }
        }
        return super.onTouchEvent(e)
    }
}
