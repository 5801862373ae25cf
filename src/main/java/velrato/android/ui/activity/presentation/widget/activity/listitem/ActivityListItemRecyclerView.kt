/*
 * A RecyclerView that sets up a LinearLayoutManager on creation, has an adapter overload typed to
 * ActivityListItemAdapter, and can add drag-and-drop.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback

class ActivityListItemRecyclerView(context: Context?, attrs: AttributeSet?) : RecyclerView(context!!, attrs) {

    var itemTouchHelper: ItemTouchHelper? = null

    init {
        // LinearLayoutManager created this way lays items out vertically.
        layoutManager = LinearLayoutManager(this.context)
    }

    fun setAdapter(adapter: ActivityListItemAdapter<*>?) {
        super.setAdapter(adapter)
    }

    /**
     * Drag gestures reach listener through MovableItemTouchHelperCallback, and each call builds
     * and attaches a new ItemTouchHelper, storing it in itemTouchHelper.
     */
    fun setDragAndDropListener(listener: MovableItemTouchHelperCallback.Listener) {
        val callback = MovableItemTouchHelperCallback(listener)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(this)
    }
}
