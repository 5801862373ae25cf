/*
 * Contract for list view holders that switch into and out of action mode, with a drag-start
 * callback.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.RecyclerView

interface ActivityActionModeViewHolder {

    fun enterActionMode()
    fun exitActionMode()

    interface OnDragListener {
        fun onDragStarted(viewHolder: RecyclerView.ViewHolder?)
    }
}
