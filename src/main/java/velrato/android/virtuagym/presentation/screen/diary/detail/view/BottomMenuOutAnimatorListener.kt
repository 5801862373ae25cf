/*
 * Once the animation ends, hides the bottom menu with gone and then resets its translationY to 0.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.virtuagym.pro.nextlevelme.R

class BottomMenuOutAnimatorListener(val activity: TrainingDetailsActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        gone(activity.findViewById<BottomMenu>(R.id.bottom_menu))
        // Resetting after hiding leaves the menu unshifted when it is next made visible.
        activity.findViewById<BottomMenu>(R.id.bottom_menu).translationY = 0f
    }
}
