/*
 * Paints the space a swiped RecyclerView row uncovers: a coloured background and an icon on the
 * side the row moves away from. Builder wraps the values an ItemTouchHelper drawing callback
 * supplies and adds colours and icon ids through chained setters. create returns the configured
 * instance, and decorate then draws on the canvas that was passed in.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The no-argument constructor leaves the lateinit fields unset; decorate reads them, so build
 * through the secondary constructor or Builder.
 */
class RecyclerViewSwipeDecorator() {
    lateinit var recyclerView: RecyclerView
    lateinit var canvas: Canvas
    lateinit var viewHolder: RecyclerView.ViewHolder
    var dX = 0f
    var actionState = ItemTouchHelper.ACTION_STATE_IDLE

    var iconPadding = 0
    var leftSwipeFlags = 0
    var rightSwipeFlags = 0

    var upDragFlags = 0
    var downDragFlags = 0
    var swipeLeftBackgroundColor = 0
    var swipeRightBackgroundColor = 0
    var swipeLeftActionIconId = 0
    var swipeRightActionIconId = 0

    /**
     * Any colour or icon left unset keeps 0, and that side then draws no background or no icon.
     */
    class Builder(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        private val decorator: RecyclerViewSwipeDecorator = RecyclerViewSwipeDecorator(
            canvas,
            recyclerView,
            viewHolder,
            dX, dY, actionState, isCurrentlyActive
        )

        fun addSwipeLeftBackgroundColor(color: Int): Builder = apply { decorator.swipeLeftBackgroundColor = color }

        fun addSwipeRightBackgroundColor(color: Int): Builder = apply { decorator.swipeRightBackgroundColor = color }

        fun addSwipeLeftActionIcon(drawableId: Int): Builder = apply { decorator.swipeLeftActionIconId = drawableId }

        fun addSwipeRightActionIcon(drawableId: Int): Builder = apply { decorator.swipeRightActionIconId = drawableId }

        fun create(): RecyclerViewSwipeDecorator = decorator
    }

    constructor(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) : this() {
        this.canvas = canvas
        this.recyclerView = recyclerView
        this.viewHolder = viewHolder
        this.dX = dX
        this.actionState = actionState
        val display = recyclerView.context.resources.displayMetrics
        // 16 dp turned into pixels for the screen's density, for example 32 px at a density of
        // 2.0.
        iconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, display).toInt()
    }

    /**
     * Draws, behind the swiped row, the background colour of the swipe direction over the
     * uncovered part and its icon centred vertically, iconPadding from the row's edge. Nothing is
     * drawn unless a swipe is in progress.
     */
    fun decorate() {
        // Only an active swipe with a nonzero offset draws anything. A positive dX means the row
        // moved right and uncovered its left edge; a negative dX means it moved left.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX == 0f) {
            return
        }
        val itemView = viewHolder.itemView
        val top = itemView.top
        val bottom = itemView.bottom
        if (dX > 0) {
            // Example: left 0 and dX 120 fill x 0 to 120.
            val right = itemView.left + dX.toInt()
            drawBackground(swipeRightBackgroundColor, itemView.left, top, right, bottom)
            drawIcon(swipeRightActionIconId, top, bottom) { width -> itemView.left + iconPadding to itemView.left + iconPadding + width }
        } else {
            // Example: right 1080 and dX -200 give left 880, so x 880 to 1080 is filled.
            val left = itemView.right + dX.toInt()
            drawBackground(swipeLeftBackgroundColor, left, top, itemView.right, bottom)
            drawIcon(swipeLeftActionIconId, top, bottom) { width -> itemView.right - iconPadding - width to itemView.right - iconPadding }
        }
    }

    private fun drawBackground(color: Int, left: Int, top: Int, right: Int, bottom: Int) {
        // A colour of 0 is skipped rather than drawn.
        if (color != 0) {
            val background = ColorDrawable(color)
            background.setBounds(left, top, right, bottom)
            background.draw(canvas)
        }
    }

    /**
     * The horizontal function maps the icon's intrinsic width to its left and right bounds, so
     * each side places the icon next to its own edge. A missing drawable draws nothing.
     */
    private fun drawIcon(drawableId: Int, top: Int, bottom: Int, horizontal: (Int) -> Pair<Int, Int>) {
        if (drawableId == 0) {
            return
        }
        val icon = ContextCompat.getDrawable(recyclerView.context, drawableId) ?: return
        val width = icon.intrinsicWidth
        val height = icon.intrinsicHeight
        // Centres the icon vertically. Example: top 100, bottom 300 and height 48 give 100 + 152 /
        // 2 = 176.
        val iconTop = top + (bottom - top - height) / 2
        val (left, right) = horizontal(width)
        icon.setBounds(left, iconTop, right, iconTop + height)
        icon.draw(canvas)
    }
}
