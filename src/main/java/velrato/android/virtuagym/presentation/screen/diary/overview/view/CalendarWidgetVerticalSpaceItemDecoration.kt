/*
 * Gives every row of the calendar widget's list except the first a top offset of keyline1, so
 * space appears only between rows.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Adds space between the items of the calendar widget's day list.
 */
class CalendarWidgetVerticalSpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = context.resources.getDimensionPixelSize(R.dimen.keyline1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does -1, which is returned for a view no longer
        // bound to the adapter.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space
        }
    }
}
