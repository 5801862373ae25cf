/*
 * Gives a single tap on the footer the same response as a drag up. It clears pending back-stack
 * entries, then animates the footer, camera, list footer and fab in one 400 ms set with
 * StateChangeListener(2) attached.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet
import rx.functions.Action1

internal class FooterSingleTapUpAction(
    private val activity: PrideRelActivity
) : Action1<Unit?> {
    override fun call(unit: Unit?) {
        activity.backStackHandler!!.clear()
        val animatorHandler = PrideRelAnimatorHandler.getInstance()
        animatorHandler.run {
            AnimatorSet().run {
                duration = 400L
                // Separate play calls with no before or after link start at once, so all four
                // animators run in parallel, as in the drag-up action.
                play(bottomFooter.getToTopAnimator())
                play(animatorHandler.activity.createDismissAnimator())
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
