package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that can be dragged to another position; it shrinks a little while dragged. */
abstract class CanMoveActivityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Rows can only be moved outside of select and reorder modes. */
    open fun isInDefaultMode(): Boolean = true

    open fun onDragStart() {
        scaleTo(0.95f)
    }

    open fun onDragEnd() {
        scaleTo(1f)
    }

    fun scaleTo(scale: Float) {
        itemView.animate().scaleX(scale).scaleY(scale).start()
    }
}
