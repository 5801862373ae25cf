/*
 * Animates a bar's height: on every animation frame it sets the height of the holder's
 * bar_progress view to the animator's current value in pixels and requests a new layout.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.animation.ValueAnimator
import android.widget.FrameLayout
import velrato.android.virtuagym.pro.nextlevelme.R

class BindBarAnimatorUpdateListener(private val holder: ActivityHistoryGraphItemViewHolder) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val progressBar = holder.itemView.findViewById(R.id.bar_progress) as FrameLayout

        // The animator must produce Int values, or this cast throws.
        progressBar.layoutParams.height = valueAnimator.animatedValue as Int
        (holder.itemView.findViewById(R.id.bar_progress) as FrameLayout).requestLayout()
    }
}
