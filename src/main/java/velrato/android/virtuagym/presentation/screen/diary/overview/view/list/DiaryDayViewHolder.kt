/*
 * Serves as the base holder for diary-day rows, with shared binding helpers. One helper sets the
 * card's left margin from a keyline chosen by grid width. Another plays a one-time slide-in for
 * newly added items and clears the item's `isNewAdded` flag when the animation ends. A third sets
 * the done tick, the menu icon and the click handlers in one call. The flag is only cleared after
 * the animation finishes, so a rebind before then starts the slide again.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.pro.nextlevelme.R

open class DiaryDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setGridMargin(view: View, isFullGrid: Boolean) {
        // Adjust the left margin based on whether the view is in a half or full-grid item
        val resourceId: Int = if (isFullGrid) {
            R.dimen.keyline2
        } else {
            R.dimen.keyline1
        }

        // The cast requires the view's layout params to be `RecyclerView.LayoutParams` and throws
        // otherwise; assigning them back makes the view re-lay out with the new margin.
        val layoutParams = (view.layoutParams as RecyclerView.LayoutParams)
        // `getDimension` returns pixels as a float, and `toInt` truncates the fraction.
        layoutParams.leftMargin = itemView.resources.getDimension(resourceId).toInt()
        view.layoutParams = layoutParams
    }

    fun showDisplayAnimation(item: DiaryDayItem) {
        if (item.isNewAdded) {
            // On a screen 1080 px wide, the row starts 1080 px to the right and slides to offset
            // 0, moving only horizontally.
            val displayMetrics = DisplayMetrics()
            val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            // Slide the newly added item in from the right edge of the screen
            val displayAnimation = TranslateAnimation(displayMetrics.widthPixels.toFloat(), 0f, 0f, 0f)
            // A factor of 3 makes the slide start fast and slow down sharply near the end.
            displayAnimation.interpolator = DecelerateInterpolator(3f)
            // The row waits 750 ms and then slides for 200 ms, finishing 950 ms after the start.
            displayAnimation.startOffset = ANIMATION_START_OFFSET
            displayAnimation.duration = ANIMATION_DURATION
            displayAnimation.setAnimationListener(object : Animation.AnimationListener {

                @Suppress("EmptyFunctionBlock")
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Clearing the flag stops later binds of the same item from replaying the
                    // slide.
                    item.isNewAdded = false
                }

                @Suppress("EmptyFunctionBlock")
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            itemView.startAnimation(displayAnimation)
        }
    }

    /**
     * The done tick when [isDone]; the menu icon only when [hasMenuActions], tapping it calls
     * [onMenu]; tapping [card] calls [onClick].
     */
    fun bindDoneMenuAndClick(card: View, isDone: Boolean, hasMenuActions: Boolean, onMenu: () -> Unit, onClick: () -> Unit) {
        val doneIcon = itemView.findViewById<ImageView>(R.id.done_icon)
        if (isDone) doneIcon.visible() else doneIcon.gone()
        val menuIcon = itemView.findViewById<ImageView>(R.id.menu_icon)
        if (hasMenuActions) {
            menuIcon.visible()
            menuIcon.setOnClickDebouncedListener { onMenu() }
        } else {
            menuIcon.gone()
            // Removing the listener keeps a hidden icon from a recycled row from firing its old
            // callback.
            menuIcon.setOnClickListener(null)
        }
        card.setOnClickDebouncedListener { onClick() }
    }

    companion object {
        /**
         * Both values are in milliseconds.
         */
        protected const val ANIMATION_START_OFFSET = 750L
        protected const val ANIMATION_DURATION = 200L
    }
}
