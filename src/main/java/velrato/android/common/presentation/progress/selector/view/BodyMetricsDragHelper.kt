/*
 * Lets rows be dragged only up or down, never swiped, and only when code calls startDrag, because
 * long-press dragging is turned off. Each step of a drag is passed to the listener as a pair of
 * adapter positions.
 */
package velrato.android.common.presentation.progress.selector.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class BodyMetricsDragHelper(private val listener: Listener) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) { }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val oldPosition = viewHolder.adapterPosition
        val newPosition = target.adapterPosition
        // The listener's answer tells ItemTouchHelper whether the row really moved.
        return listener.moveItem(oldPosition, newPosition)
    }

    interface Listener {
        fun moveItem(from: Int, to: Int): Boolean
    }
}
