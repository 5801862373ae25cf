/*
 * Turns raw footer gestures into bus events: a single tap publishes on sOnFooterSingleTapUp, and
 * an upward scroll publishes on sOnFooterDraggedUp.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.footer

import android.view.GestureDetector
import android.view.MotionEvent

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus

/**
 * A tap on the footer or an upward drag opens the club list.
 */
class PrideRelFooterGestureListener : GestureDetector.SimpleOnGestureListener() {

    /**
     * Claiming the down event is what makes GestureDetector go on to report the tap or the scroll.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        PrideRelBus.sOnFooterSingleTapUp.onNext(null)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // distanceY is the previous y minus the current y, so it is positive when the finger moves
        // up. Each such scroll step publishes again.
        if (distanceY > 0) {
            PrideRelBus.sOnFooterDraggedUp.onNext(null)
            return true
        }
        return false
    }
}
