/*
 * Once the animation it listens to ends, resets the bottom menu's translationY to 0, so the menu
 * rests at its layout position whatever offset the animation left.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.virtuagym.pro.nextlevelme.R

class BottomMenuInAnimatorListener(val activity: TrainingDetailsActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        activity.findViewById<BottomMenu>(R.id.bottom_menu).translationY = 0f
    }
}
