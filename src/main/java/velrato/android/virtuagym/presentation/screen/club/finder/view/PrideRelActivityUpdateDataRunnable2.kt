/*
 * Updates the footers after clubs load in state 7, choosing by whether the activity's listItems is
 * empty. When it is empty, the empty-state footer slides up and StateChangeListener(3) is
 * attached. Otherwise the list is revealed with StateChangeListener(2), first undoing the empty
 * footer when the current state is 3.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet

internal class PrideRelActivityUpdateDataRunnable2(
    private val activity: PrideRelActivity,
    private val animatorHandler: PrideRelAnimatorHandler
) : Runnable {
    override fun run() {
        if (activity.listItems.isEmpty()) {
            //Show empty state footer
            animatorHandler.run {
                PrideRelStateHandler.getInstance().state
                // Already in state 3, so the empty footer is up. The state is set to 3 again
                // without any animation.
                if (PrideRelStateHandler.getInstance().currentState() == 3) {
                    PrideRelStateHandler.getInstance().setState(3)
                } else {
                    AnimatorSet().run {
                        duration = 400L
                        // The fab slides by the list footer's measured height, alongside the list
                        // footer sliding up.
                        val labelFabContainerTo = listFooterContainer.measuredHeight
                        playTogether(
                            fabContainer.getSlideAnimator(labelFabContainerTo),
                            listFooterContainer.getSlideUpAnimator()
                        )
                        addListener(StateChangeListener(3))
                        start()
                    }
                }
            }
        } else {
            //Show list items footer
            animatorHandler.run {
                PrideRelStateHandler.getInstance().state
                val currentState = PrideRelStateHandler.getInstance().currentState()

                AnimatorSet().run {
                    duration = 400L
                    // Coming from state 3, the fab returns to its original place and the list
                    // footer slides down, together with the dismiss and footer animations.
                    if (currentState == 3) {
                        playTogether(
                            fabContainer.getToOriginal(),
                            listFooterContainer.getSlideDownAnimator()
                        )
                    }
                    // Separate play calls with no ordering start together, so every animator in
                    // this set runs at once over 400 ms.
                    play(animatorHandler.activity.createDismissAnimator())
                    play(bottomFooter.getToTopAnimator())
                    addListener(StateChangeListener(2))
                    start()
                }
            }
        }
    }
}
