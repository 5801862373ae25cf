package velrato.android.virtuagym.presentation.animation

import android.animation.Animator

/**
 * Animator listener whose callbacks do nothing, so subclasses override only the ones they need.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
