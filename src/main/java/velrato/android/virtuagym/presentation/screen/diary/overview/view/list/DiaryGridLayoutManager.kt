package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem

/**
 * Two columns: a row that is not shown in full grid shares its line with the day header before it.
 */
class DiaryGridLayoutManager(context: Context, adapter: DiaryAdapter) : GridLayoutManager(context, 2) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItemAt(position) as? DiaryDayItem ?: return 2
                return if (item.getViewType() == 3 || !item.isFullGrid) 1 else 2
            }
        }
    }
}
