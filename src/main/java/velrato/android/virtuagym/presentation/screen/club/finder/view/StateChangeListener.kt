package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

/**
 * Moves the club finder to [state] once an animation has ended.
 */
class StateChangeListener(private val state: Int) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        PrideRelStateHandler.getInstance().setState(state)
    }
}
