package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Moves the club finder to [state] once an animation has ended.
 */
class StateChangeListener(private val state: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        PrideRelStateHandler.getInstance().setState(state)
    }
}
