package velrato.android.virtuagym.presentation.screen.club.finder.view.footer

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import app.priderel.footer.animations.FooterTopListener

/**
 * A footer of the club finder that slides in from and out to the bottom of the screen.
 */
class PrideRelFooterContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private fun parentHeight() = (parent as? android.view.View)?.height ?: 0

    private fun topAnimator(to: Int) = ValueAnimator.ofInt(top, to).apply { addUpdateListener(FooterTopListener(this@PrideRelFooterContainer)) }

    fun getSlideUpAnimator(): ValueAnimator = topAnimator(parentHeight() - measuredHeight)

    fun getSlideDownAnimator(): ValueAnimator = topAnimator(parentHeight())

    /**
     * Opens the footer over the whole screen.
     */
    fun getToTopAnimator(): ValueAnimator = topAnimator(0)
}
