package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Swipe callback for the training details list. An item slides back into place when released and
 * the swipe action is triggered once it was dragged past the success target.
 */
class TrainingDetailsListItemSwipeTouchHelperCallback(
    val context: Context,
    val swipeSuccessTarget: Int,
    val swipeListener: OnSwipeListener,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    // Set when the touch ends, so the item returns to its place instead of being swiped away.
    var ignoreNextSwipe = false
    var thresholdReached = false
    var hapticFired = false
    var swipeDirection = 0
    var swipeOffset = 0f

    var swipedViewHolder: RecyclerView.ViewHolder? = null

    interface OnSwipeListener {
        fun onSwipeLeft(position: Int)
        fun onSwipeRight(position: Int)
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        return if (viewHolder is SwipeableViewHolder) {
            if (viewHolder.canSwipeLeft() && viewHolder.canSwipeRight()) {
                // Both directions are allowed, so the LEFT or RIGHT flags from the constructor
                // apply.
                super.getSwipeDirs(recyclerView, viewHolder)
            } else if (viewHolder.canSwipeLeft()) {
                ItemTouchHelper.LEFT
            } else if (viewHolder.canSwipeRight()) {
                ItemTouchHelper.RIGHT
            } else {
                0
            }
        } else {
            super.getSwipeDirs(recyclerView, viewHolder)
        }
    }

    /**
     * Drag flags are 0, so moving items is never supported.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ) = false

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
    ) {
        // Swipe actions are triggered from onChildDraw, so nothing happens here.
    }

    /**
     * The threshold is inclusive. For example, with swipeSuccessTarget 200, an offset of -200
     * counts as past left.
     */
    fun isPastLeftThreshold() = swipeOffset <= -swipeSuccessTarget

    fun isPastRightThreshold() = swipeOffset >= swipeSuccessTarget

    override fun convertToAbsoluteDirection(
        flags: Int,
        layoutDirection: Int,
    ): Int {
        // With swipeOffset at 0 neither branch runs, so swipeDirection and thresholdReached keep
        // the values from the last nonzero offset.
        when {
            swipeOffset > 0 -> {
                swipeDirection = ItemTouchHelper.RIGHT
                thresholdReached = isPastRightThreshold()
            }
            swipeOffset < 0 -> {
                swipeDirection = ItemTouchHelper.LEFT
                thresholdReached = isPastLeftThreshold()
            }
        }

        // Returning 0 cancels the swipe, so the item slides back into place.
        return if (ignoreNextSwipe) {
            // If we ignore the next swipe then we don't do anything
            ignoreNextSwipe = false
            0
        } else {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // The actionState variable is ItemTouchHelper.ACTION_STATE_SWIPE when the user swipes the view.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            swipedViewHolder = viewHolder
            // Lifting the finger cancels the swipe, so the item returns to its place.
            recyclerView.setOnTouchListener { _, event ->
                ignoreNextSwipe = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
                false
            }
            // Swiping left returns a negative dX while swiping right returns a positive dX
            swipeOffset = dX

            // The action fires only after the item slides back to dX 0, and only if the threshold
            // was reached when the touch ended.
            if (thresholdReached && dX == 0f) {
                // The item is back at rest after being dragged past the threshold, so the action is triggered.
                thresholdReached = false
                hapticFired = false

                val adapterPosition = swipedViewHolder!!.adapterPosition
                // If the item is no longer bound to an adapter position, the callback is skipped
                // and the flags are still reset.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    when (swipeDirection) {
                        ItemTouchHelper.RIGHT -> swipeListener.onSwipeRight(adapterPosition)
                        ItemTouchHelper.LEFT -> swipeListener.onSwipeLeft(adapterPosition)
                    }
                }
            }

            // Haptic feedback fires once per crossing of either threshold. It is re-armed below
            // only when the offset drops back inside both thresholds.
            if ((isPastRightThreshold() || isPastLeftThreshold()) && !hapticFired
            ) {
                recyclerView.performHapticFeedback(
                    HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING,
                )
                hapticFired = true
            }

            if (!isPastRightThreshold() && !isPastLeftThreshold()) {
                hapticFired = false
            }
        }

        // all() is true on an empty list, so a linked item with no linked items counts as all
        // started.
        val allLinkedItemsStarted = viewHolder is TrainingDetailsLinkedActivitiesItemViewHolder &&
            viewHolder.item.activities.all { it.isStarted }

        val color = if ((viewHolder is TrainingDetailsActivityItemViewHolder && viewHolder.item.isStarted) ||
            allLinkedItemsStarted
        ) {
            ContextCompat.getColor(context, R.color.medium_grey)
        } else {
            ContextCompat.getColor(context, R.color.positive)
        }

        // Only activity items switch to the uncheck icon here. Linked items get it through
        // linkedActivityIcon.
        val icon = if (viewHolder is TrainingDetailsActivityItemViewHolder && viewHolder.item.isStarted) {
            R.drawable.ic_uncheck
        } else {
            R.drawable.ic_check
        }

        val linkedActivityIcon = if (allLinkedItemsStarted) {
            R.drawable.ic_uncheck
        } else {
            icon
        }

        RecyclerViewSwipeDecorator
            .Builder(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            .addSwipeLeftBackgroundColor(ContextCompat.getColor(context, R.color.accent))
            .addSwipeRightBackgroundColor(color)
            .addSwipeLeftActionIcon(R.drawable.ic_selectmode_white)
            .addSwipeRightActionIcon(linkedActivityIcon)
            .create()
            .decorate()
        // The decorator draws the background and icon first, and super then draws the translated
        // item on top.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

}
