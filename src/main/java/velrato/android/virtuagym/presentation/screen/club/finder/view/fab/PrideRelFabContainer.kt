package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.priderel.fab.animations.FabTopListener

/**
 * Holds the search fab of the club finder; it moves up above a shown footer and back.
 */
class PrideRelFabContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val fab: View
        get() = getChildAt(0)

    private var originalTop = -1

    /**
     * Moves the fab up by the height of the footer that slides in.
     */
    fun getSlideAnimator(footerHeight: Int): ValueAnimator {
        if (originalTop < 0) originalTop = top
        return ValueAnimator.ofInt(top, originalTop - footerHeight).apply { addUpdateListener(FabTopListener(this@PrideRelFabContainer)) }
    }

    fun getToOriginal(): ValueAnimator {
        if (originalTop < 0) originalTop = top
        return ValueAnimator.ofInt(top, originalTop).apply { addUpdateListener(FabTopListener(this@PrideRelFabContainer)) }
    }
}
