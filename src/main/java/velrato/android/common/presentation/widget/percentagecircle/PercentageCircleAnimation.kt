/*
 * Animation that maps interpolated time linearly between two fluid levels and pushes each frame's
 * value into a PercentageCircle.
 */
package velrato.android.common.presentation.widget.percentagecircle

import android.view.animation.Animation
import android.view.animation.Transformation

class PercentageCircleAnimation(private val circle: PercentageCircle, private val from: Float, private val to: Float) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)
        // E.g. from 20 to 80 at time 0.5 gives 50.
        val value = (to - from) * interpolatedTime + from
        circle.setFluidLevel(value)
    }
}
