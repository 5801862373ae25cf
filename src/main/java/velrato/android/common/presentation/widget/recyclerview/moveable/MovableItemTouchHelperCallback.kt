/*
 * Allows only up and down drags, with no swiping, and turns each move step and each drop into
 * calls on the listener, whose methods default to doing nothing.
 */
package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Lets the user reorder list items by dragging them up and down; the listener moves the items. */
open class MovableItemTouchHelperCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    /** Each screen implements the callbacks it needs. */
    interface Listener {
        fun onItemMove(fromPosition: Int, toPosition: Int) {}
        fun onItemMoved(fromPosition: Int, toPosition: Int) {}
        fun onItemDropped() {}
    }

    /**
     * With long press off, a drag starts only through ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    /**
     * Swipe flags are 0, so onSwiped is never reached.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Both move callbacks get the positions read at this step; returning true tells
        // ItemTouchHelper the move was done.
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        listener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs after the base cleanup, once each time a dragged item is released.
        listener.onItemDropped()
    }
}
