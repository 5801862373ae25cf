/*
 * Replaces the default add and remove animations with view animations: added rows slide in from
 * the right and removed rows fade out. Each animation reports completion through
 * dispatchAddFinished or dispatchRemoveFinished from its end callback, which RecyclerView needs
 * before it treats the holder as done animating.
 */
package velrato.android.common.presentation.progress.selector.view

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers

class BodyMetricsItemAnimator : DefaultItemAnimator() {

    override fun animateAdd(viewHolder: RecyclerView.ViewHolder?): Boolean {
        val itemView = viewHolder?.itemView
        if (itemView != null) {
            // Slides the row in from the right edge.
            val animation = TranslateAnimation(itemView.width.toFloat(), 0f, 0f, 0f)
            animation.duration = 200L
            // The delay equals the 200 ms removal fade, so when rows are added and removed
            // together the new row waits for the fade; a 1080 px wide row sits 1080 px to the
            // right until 200 ms and reaches its place at 400 ms.
            animation.startOffset = 200L
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(anim: Animation?) {
                    dispatchAddFinished(viewHolder)
                }

                override fun onAnimationRepeat(anim: Animation?) { }

                override fun onAnimationStart(anim: Animation?) { }
            })
            itemView.startAnimation(animation)
        }
        return true
    }

    override fun animateRemove(viewHolder: RecyclerView.ViewHolder?): Boolean {
        val itemView = viewHolder!!.itemView
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 200L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(anim: Animation?) {
                // This runs after the 200 ms fade from full opacity to zero ends. The view stays
                // hidden until the list takes it off, after this draw, and is shown again for reuse.
                Helpers.gone(itemView)
                itemView.post {
                    Helpers.visible(itemView)
                    dispatchRemoveFinished(viewHolder)
                }
            }

            override fun onAnimationRepeat(anim: Animation?) { }

            override fun onAnimationStart(anim: Animation?) { }
        })
        itemView.startAnimation(animation)
        return true
    }
}
