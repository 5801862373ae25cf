/*
 * Drives the page fragment's sparkles view during an animation: at the start it sets the view to
 * 30% scale on both axes, and at the end it runs the supplied onEnd callback.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import kotlinx.android.synthetic.main.fragment_activity_player_page.sparkles

class SparklesAnimatorListener(
    private val fragment: ActivityPlayerPageFragment,
    private val onEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        onEnd()
    }

    override fun onAnimationStart(animation: Animator?) {
        fragment.sparkles.scaleX = 0.3f
        fragment.sparkles.scaleY = 0.3f
    }
}
