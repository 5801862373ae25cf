package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.animation.AnimatorSet

import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterContainer

/**
 * Holds the animated parts of the club finder: the fab, the list footer (the bottom footer when
 * collapsed) and the footer of a selected club.
 */
class PrideRelAnimatorHandler private constructor() {

    lateinit var fabContainer: PrideRelFabContainer
    lateinit var listFooterContainer: PrideRelFooterContainer
    lateinit var itemFooterContainer: PrideRelFooterContainer
    lateinit var activity: PrideRelActivity

    val bottomFooter: PrideRelFooterContainer
        get() = listFooterContainer

    /**
     * Hides the club footer and brings the fab and the list footer back.
     */
    fun dismiss() {
        AnimatorSet().run {
            duration = 400L
            playTogether(
                itemFooterContainer.getSlideDownAnimator(),
                fabContainer.getToOriginal(),
                listFooterContainer.getToTopAnimator()
            )
            addListener(StateChangeListener(2))
            start()
        }
    }

    fun createInitialAnimationListener(): Animator.AnimatorListener = StateChangeListener(2)

    companion object {
        private val instance = PrideRelAnimatorHandler()

        @JvmStatic
        fun getInstance(): PrideRelAnimatorHandler = instance
    }
}
