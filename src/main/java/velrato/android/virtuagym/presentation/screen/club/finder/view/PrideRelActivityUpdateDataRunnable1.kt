/*
 * Reveals the footer after the first club load while the state is 0. The bottom footer's to-top
 * animation and the camera dismiss scroll run together for 400 ms, with the animator handler's
 * initial animation listener attached.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet

internal class PrideRelActivityUpdateDataRunnable1(
    private val animatorHandler: PrideRelAnimatorHandler
) : Runnable {
    override fun run() {
        animatorHandler.run {
            AnimatorSet().run {
                duration = 400L
                playTogether(
                    bottomFooter.getToTopAnimator(),
                    animatorHandler.activity.createDismissAnimator()
                )
                addListener(animatorHandler.createInitialAnimationListener())
                start()
            }
        }
    }
}
