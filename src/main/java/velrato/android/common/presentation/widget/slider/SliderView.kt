package velrato.android.common.presentation.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import velrato.android.common.extensions.Helpers
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.max
import kotlin.math.min

/**
 * A widget that displays a horizontal slider with different options.
 */
class SliderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val optionViews = ArrayList<TextView>()
    private var dragHelper: ViewDragHelper
    private var maxOffset: Int? = null

    /**
     * Whether the sliding element should keep its position when it is laid out again.
     */
    private var needsSettle = false

    /**
     * Holds the ACTION_DOWN event of a touch outside the sliding element, used to detect a tap on an option.
     */
    private var downEvent: MotionEvent? = null

    private var listener: SliderView.Listener? = null

    companion object {
        const val defaultPosition = 0
    }

    init {
        Helpers.inflate(this, R.layout.widget_slider, true)

        dragHelper = ViewDragHelper.create(findViewById<LinearLayout>(R.id.sliding_container), object : ViewDragHelper.Callback() {
            var dragStartTime = 0L
            var dragStartX = 0f

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                dragStartTime = System.currentTimeMillis()
                dragStartX = child.x
                return child == findViewById<View>(R.id.sliding_element)
            }

            override fun onViewDragStateChanged(state: Int) {
                when (state) {
                    ViewDragHelper.STATE_DRAGGING -> {
                        listener?.onDragStarted()
                    }
                    ViewDragHelper.STATE_IDLE -> {
                        listener?.onDragStopped()
                    }
                }
            }

            /**
             * Keeps the dragged element inside the slider's bounds.
             */
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // Cached on the first drag and reset in setOptions, so it follows the current last
                // option.
                if (maxOffset == null) {
                    // Retrieves an x coordinate used as a constraint.
                    // The slider is not allowed to be dragged beyond maxOffset.
                    maxOffset = optionViews.last().x.toInt()
                }

                val maxOffsetNonNull: Int = maxOffset!!
                // For example, with maxOffset 300, a left of -20 becomes 0 and 350 becomes 300.
                return max(0, min(left, maxOffsetNonNull))
            }

            /**
             * Snaps the slider to an option after it has been released and notifies the listener.
             */
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // Velocity is measured in pixels per millisecond from the element's own
                // displacement since capture, not from xvel. For example, a 120 px move in 150 ms
                // gives 0.8, which is above 0.6 and counts as a fling.
                val maximumFlingVelocity = 0.6f

                // If the velocity of the drag is over [maximumFlingVelocity], the user wants this slider to be flung.
                val velocity = (releasedChild.x - dragStartX ) / (System.currentTimeMillis() - dragStartTime)

                val selectedOptionId = if (Math.abs(velocity) > maximumFlingVelocity) {
                    if (velocity < 0) {
                        // A leftward fling picks the nearest option starting at or before the
                        // element. A rightward fling picks the nearest one starting at or after
                        // it.
                        optionViews.indexOfLast { it.x <= releasedChild.x }
                    } else {
                        optionViews.indexOfFirst { it.x >= releasedChild.x }
                    }
                } else {
                    // Otherwise, snaps to the last option that starts at or before the center of the released view.
                    val position = (releasedChild.x + releasedChild.width / 2f)
                    // For example, an element at x=180 with width 100 has its center at 230. With
                    // options at 0, 100, 200 and 300, this picks index 2.
                    optionViews.indexOfLast { it.x <= position }
                }

                selectOption(selectedOptionId)
                listener?.onOptionSelected(selectedOptionId)
            }
        })

        findViewById<FrameLayout>(R.id.sliding_element).addOnLayoutChangeListener { view, _, _, _, _, oldLeft, oldTop, oldRight, oldBottom ->
            val isIdle = dragHelper.viewDragState == ViewDragHelper.STATE_IDLE
            val isBeingSettled = dragHelper.viewDragState == ViewDragHelper.STATE_SETTLING
            val isBeingDragged = dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING
            // A positive oldLeft while idle means the element was already moved away from the
            // start, so a relayout here must not send it back to 0.
            val isDuringInitLayout = isIdle && oldLeft > 0 // moving the view while it is being inited

            // A normal layout pass would put the element back at its layout position and drop the
            // offset applied while dragging or settling. Restoring the old bounds keeps that
            // offset.
            if (needsSettle || isDuringInitLayout || isBeingSettled || isBeingDragged) {
                // Restores the previous bounds so that a new layout pass doesn't reset the element's position.
                view.top = oldTop
                view.bottom = oldBottom
                view.left = oldLeft
                view.right = oldRight
            }
        }
    }

    private fun setOptionAsSelected(textView: TextView) {
        textView.setTextAppearance(context, R.style.TextBody2_SemiBold)
    }

    private fun setOptionAsUnselected(textView: TextView) {
        textView.setTextAppearance(context, R.style.TextBody2)
        // The color is set after the appearance because the style also sets a text color.
        textView.setTextColor(ContextCompat.getColor(context, R.color.fg_text_tertiary))
    }

    /**
     * Helper method to figure out if a point is inside a view's bounds.
     */
    fun isPointInside(view: View?, x: Float, y: Float): Boolean {
        if (view == null) {
            return false
        } else {
            // Bounds are inclusive, so a point on an edge counts as inside.
            return x >= view.left && x <= view.right && y >= view.top && y <= view.bottom
        }
    }

    fun setOptions(optionResIds: List<Int>, selectedPosition: Int) {
        // We fix the selectedPosition between 0 and the amount of options
        val max = max(defaultPosition, min(selectedPosition, optionResIds.size))
        val slidingContainer = findViewById<LinearLayout>(R.id.sliding_container)
        slidingContainer.weightSum = optionResIds.size.toFloat()
        optionViews.clear()
        // Reset so the next drag recomputes the limit from the new options.
        maxOffset = null
        findViewById<LinearLayout>(R.id.options_container).removeAllViews()

        optionResIds.forEachIndexed { i, optionResId ->
            val view = Helpers.inflate(findViewById<LinearLayout>(R.id.options_container), R.layout.widget_slider_text_view, false) as TextView
            view.text = resources.getString(optionResId)

            if (i == selectedPosition) {
                setOptionAsSelected(view)
            } else {
                setOptionAsUnselected(view)
            }

            if (i == max) {
                // Option x is only valid after layout, so selection waits for the first layout
                // change and then removes itself to run only once.
                val listener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Settles the selected option's position.
                        selectOption(max)
                        view.removeOnLayoutChangeListener(this)
                    }
                }
                view.addOnLayoutChangeListener(listener)
            }
            findViewById<LinearLayout>(R.id.options_container).addView(view)
            optionViews.add(view)
        }
    }

    override fun computeScroll() {
        // Each call advances the slide by one step. Reposting invalidation keeps frames coming
        // until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Passes the event to the drag helper and always intercepts it, so that taps and drags are handled by this view.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The result is ignored. Returning true sends every event to onTouchEvent, so child views
        // never receive touches.
        dragHelper.shouldInterceptTouchEvent(event)
        return true
    }

    /**
     * Passes the event to the drag helper and selects an option when it has been tapped.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press outside the sliding element is stored, so dragging the element is
                // never read as a tap.
                if (!isPointInside(findViewById(R.id.sliding_element), event.x, event.y)) {
                    downEvent?.recycle()
                    downEvent = MotionEvent.obtain(event)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val downEventNonNull: MotionEvent = downEvent ?: return true

                optionViews.forEachIndexed { i, view ->
                    val isPointInViewOnDown = isPointInside(view, downEventNonNull.x, downEventNonNull.y)
                    val isPointInViewOnUp = isPointInside(view, event.x, event.y)

                    // An option counts as tapped only when both the press and the release fall
                    // inside its bounds.
                    if (isPointInViewOnDown && isPointInViewOnUp) {
                        selectOption(i)
                        listener?.onOptionSelected(i)
                    }
                }

                downEventNonNull.recycle()
                downEvent = null
            }
        }

        return true
    }

    fun selectOption(position: Int) {
        // position must be a valid index, or this throws.
        val targetView = optionViews[position]

        optionViews.forEach { textView ->
            if (textView == targetView) {
                setOptionAsSelected(textView)
            } else {
                setOptionAsUnselected(textView)
            }
        }

        val x = (targetView.x.toInt())

        if (dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
            // settleCapturedViewAt returns false when no settling is started. The flag then makes
            // the layout listener keep the current bounds.
            needsSettle = !dragHelper.settleCapturedViewAt(x, 0)
        } else  {
            dragHelper.smoothSlideViewTo(findViewById<FrameLayout>(R.id.sliding_element), x, 0)
        }
    }

    fun setListener(listener: SliderView.Listener) {
        this.listener = listener;
    }

    interface Listener {
        fun onOptionSelected(position: Int)

        fun onDragStarted()

        fun onDragStopped()
    }
}
