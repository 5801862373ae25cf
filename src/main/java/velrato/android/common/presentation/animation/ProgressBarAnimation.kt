/*
 * Animates a progress bar by linearly interpolating its primary and secondary progress on each
 * frame.
 */
package velrato.android.common.presentation.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

/** Moves a progress bar's progress (and secondary progress) between two values. */
class ProgressBarAnimation(
    private val progressBar: ProgressBar,
    private val from: Int,
    private val to: Int,
    private val secondaryFrom: Int,
    private val secondaryTo: Float
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // E.g. from 20 to 80 at time 0.5 gives 20 + 60 * 0.5 = 50; fractions are truncated.
        progressBar.progress = (from + (to - from) * interpolatedTime).toInt()
        progressBar.secondaryProgress = (secondaryFrom + (secondaryTo - secondaryFrom) * interpolatedTime).toInt()
    }
}
