package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.graphics.Canvas
import android.util.TypedValue
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drawing state for a swiped row. Fields keep their defaults unless the secondary constructor sets
 * them.
 */
class RecyclerViewSwipeDecorator() {
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before the
     * secondary constructor assigns them.
     */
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
        // Converts 16 dp to pixels for this screen and truncates the result. Example: density 3.0
        // gives 48 px.
        iconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, display).toInt()
    }
}
