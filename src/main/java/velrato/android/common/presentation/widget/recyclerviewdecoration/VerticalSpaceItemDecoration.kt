/*
 * Adds bottom space under every item and, when asked, top space over the item at adapter position
 * 0.
 */
package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [verticalSpace] pixels below each list item (and above the first when [spaceAboveFirst]). */
class VerticalSpaceItemDecoration @JvmOverloads constructor(
    private val verticalSpace: Int,
    private val spaceAboveFirst: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = verticalSpace
        // With verticalSpace 16 and spaceAboveFirst true, item 0 gets 16 top and 16 bottom, and
        // every other item gets only 16 bottom.
        if (spaceAboveFirst && parent.getChildAdapterPosition(view) == 0) outRect.top = verticalSpace
    }
}
