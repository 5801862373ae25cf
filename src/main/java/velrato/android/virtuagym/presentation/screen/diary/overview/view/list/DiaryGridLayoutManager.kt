package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem

/**
 * Six columns: the day header takes the first, as narrow as the full-grid rows' indent (keyline2), and a row that is not
 * shown in full grid shares its line with the day header before it, in the other five.
 */
class DiaryGridLayoutManager(context: Context, adapter: DiaryAdapter) : GridLayoutManager(context, 6) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItemAt(position) as? DiaryDayItem ?: return 6
                return if (item.getViewType() == 3) 1 else if (!item.isFullGrid) 5 else 6
            }
        }
    }
}
