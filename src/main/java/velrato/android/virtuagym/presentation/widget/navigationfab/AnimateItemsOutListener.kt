/*
 * Clears the holder's navigation list once an exit animation ends, so the item views stay on
 * screen for the whole animation and are removed only afterwards.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.view.animation.Animation
import android.widget.LinearLayout
import velrato.android.virtuagym.pro.nextlevelme.R

class AnimateItemsOutListener(private val holder: NavigationFabItemHolder) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        holder.findViewById<LinearLayout>(R.id.navigation_list).removeAllViews()
    }

    override fun onAnimationStart(animation: Animation?) = Unit
}
