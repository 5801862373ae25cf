/*
 * Shows a banner that slides up from the bottom of its parent, rests above the navigation bar plus
 * a bottom margin, and slides back down after a delay. show() starts the entry animation and a
 * 4000 ms auto-hide timer held in subscriptions. Touching the banner cancels both and lets the
 * user drag it. On release, the banner either returns with a new 2000 ms timer or goes offscreen.
 * All positions come from measured heights.
 */
package velrato.android.common.presentation.widget.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.runAfterDelay
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_confirmation.view.*
import rx.subscriptions.CompositeSubscription

/**
 * A widget for providing feedback or confirmation to the user.
 */
class ConfirmationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * This stays null until setBottomMargin is called, so getConfirmationPositionY uses the
     * snackbar_margin_above_fab dimension by default.
     */
    private var bottomMargin: Float? = null
    private val subscriptions = CompositeSubscription()

    /**
     * dragOffset is the gap between the banner's top and the finger, which keeps the grab point
     * under the finger while dragging.
     */
    private var dragOffset = 0f
    private var touchStartY = 0f

    init {
        inflate(context, R.layout.widget_confirmation, this)

        confirmation.setOnTouchListener { v, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().cancel()
                    // Stops the slide and drops any pending auto-hide, so the banner does not
                    // leave while it is held.
                    subscriptions.clear()
                    dragOffset = v.y - event.rawY
                    touchStartY = event.rawY
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    var y = event.rawY + dragOffset

                    // Dragging above the resting position is damped
                    if (y <= positionYOf(this)) {
                        // The net effect is that the banner moves a quarter of the finger's travel
                        // since touch-down. For example, a finger 100 px higher lifts the banner
                        // only 25 px.
                        y += (touchStartY - event.rawY) * 0.75f
                    }

                    v.y = y
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // If v.y plus dragOffset is above the resting position, the view animates back
                    // and runAfterDelay gets animateOffscreen with 2000 ms. Otherwise it animates offscreen
                    // straight away.
                    if (v.y + dragOffset < positionYOf(this)) {
                        animateToPosition(this)
                        subscriptions.add(runAfterDelay({ animateOffscreen(this) }, 2000L))
                    } else {
                        animateOffscreen(this)
                    }
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener true
        }

        resetView()
    }

    /**
     * Gives the banner's top edge at rest. For example, a parent of 1920 minus a margin of 200, a
     * navigation bar of 96 and a banner of 150 gives 1474. It is only meaningful after layout.
     */
    private fun getConfirmationPositionY(): Float {
        val bottomMargin = bottomMargin ?: context.resources.getDimension(R.dimen.snackbar_margin_above_fab)
        val navigationBarHeight = velrato.android.common.extensions.getNavigationBarHeight(context)

        return getParentHeight() - bottomMargin - navigationBarHeight - confirmation.measuredHeight
    }

    private fun getParentHeight(): Float {
        // The parent must be a View. A y equal to this height puts the banner's top at the
        // parent's bottom edge, which hides it fully.
        return (parent as View).measuredHeight.toFloat()
    }

    fun resetView() {
        confirmation.setAlpha(0f)
        confirmation.setClickable(false)
    }

    fun setBottomMargin(dimenResId: Int) {
        bottomMargin = context.resources.getDimension(dimenResId)
    }

    fun setTitle(description: String) {
        confirmation.setText(description)
    }

    fun show() {
        // Cancels a timer left from an earlier show, so it cannot cut this one short.
        subscriptions.clear()

        // Posted so the start and target positions are read later on the UI queue, not during this
        // call.
        post {
            confirmation.setClickable(true)
            confirmation.setAlpha(0f)
            confirmation.setY(parentHeightOf(this))

            confirmation.animate()
                    .alpha(1f)
                    .y(positionYOf(this))
                    .setDuration(200L)
        }

        // Scheduled right away rather than inside post, so the 4000 ms countdown starts before the
        // entry animation runs.
        subscriptions.add(runAfterDelay({ animateOffscreen(this) }, 4000L))
    }

    companion object {

        private fun animateOffscreen(confirmationView: ConfirmationView) {
            confirmationView.confirmation.animate()
                    .y(confirmationView.getParentHeight())
                    .setDuration(200L)
        }

        private fun positionYOf(confirmationView: ConfirmationView): Float {
            return confirmationView.getConfirmationPositionY()
        }

        private fun animateToPosition(confirmationView: ConfirmationView) {
            confirmationView.confirmation.clearAnimation()

            confirmationView.confirmation.animate()
                    .y(confirmationView.getConfirmationPositionY())
                    .setDuration(500L)
        }

        private fun parentHeightOf(confirmationView: ConfirmationView): Float {
            return confirmationView.getParentHeight()
        }
    }
}
