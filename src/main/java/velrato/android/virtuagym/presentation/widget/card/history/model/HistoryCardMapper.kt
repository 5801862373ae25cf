/*
 * Maps one grouped row of the history query to a HistoryCardItem, using the row's timestamp and
 * its summed kcal. The repository sets groupByOptions before mapping. With GROUP_BY_WEEK the item
 * spans the start to the end of that week; otherwise it is a single day with no end.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class HistoryCardMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<HistoryCardItem> {

    var groupByOptions: HistoryCardRepository.GroupByOptions? = null

    override fun fromCursor(cursor: Cursor): HistoryCardItem {
        var day = Timestamp.fromMillis(CursorHelper.getLong(cursor, ActivityTable.timestampColumn))
        // This alias is defined in the repository's SELECT, and the two names must match.
        val kcal = CursorHelper.getInt(cursor, "kcal_total_for_day")

        return if (groupByOptions == HistoryCardRepository.GroupByOptions.GROUP_BY_WEEK) {
            HistoryCardItem(day.startOfWeek(), kcal, day.endOfWeek())
        } else {
            HistoryCardItem(day, kcal, null)
        }
    }
}
