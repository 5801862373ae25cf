package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.RecyclerView

/** Told when the user grabs a list item's drag handle. */
interface OnStartDragAndDropListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
