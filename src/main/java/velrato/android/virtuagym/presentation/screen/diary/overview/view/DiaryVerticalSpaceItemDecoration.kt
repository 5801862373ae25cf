/*
 * Puts keyline1 of space above each day header after the first, reading the row from the diary
 * adapter. Other rows stay flush with the row above, so a day's rows keep together under their
 * header.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Adds space above each day of the diary.
 */
class DiaryVerticalSpaceItemDecoration(context: Context, private val adapter: DiaryAdapter) : RecyclerView.ItemDecoration() {

    private val space = context.resources.getDimensionPixelSize(R.dimen.keyline1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // getItemAt returns null for -1 or any out-of-range position. Null fails the type check,
        // so those positions get no offset.
        if (position > 0 && adapter.getItemAt(position) is DiaryHeaderItem) {
            outRect.top = space
        }
    }
}
