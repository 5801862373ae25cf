/*
 * Reacts to the footer being dragged up. It clears pending back-stack entries, then runs one 400
 * ms animator set over the shared animator handler's views and the map camera, with
 * StateChangeListener(2) attached.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet
import rx.functions.Action1

internal class FooterDraggedUpAction(
    private val activity: PrideRelActivity
) : Action1<Unit?> {
    override fun call(unit: Unit?) {
        activity.backStackHandler!!.clear()
        val animatorHandler = PrideRelAnimatorHandler.getInstance()
        animatorHandler.run {
            // All four animators start together. Two playTogether calls on one set add groups with
            // no ordering between them, and the set's 400 ms duration is applied to every child.
            AnimatorSet().run {
                duration = 400L
                playTogether(
                    bottomFooter.getToTopAnimator(),
                    animatorHandler.activity.createDismissAnimator()
                )
                playTogether(
                    listFooterContainer.getSlideDownAnimator(),
                    fabContainer.getToOriginal()
                )
                addListener(StateChangeListener(2))
                start()
            }
        }
    }
}
