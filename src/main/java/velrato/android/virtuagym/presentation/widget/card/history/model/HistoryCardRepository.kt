/*
 * Queries the activity table for the current user's done, non-deleted activities from the start of
 * a given day to the end of today. It sums kcal per period and maps the rows through
 * HistoryCardMapper. The mapper's groupByOptions is set first because the mapper reads it for
 * every row.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class HistoryCardRepository @Inject constructor() {

    @Inject lateinit var mapper: HistoryCardMapper
    @Inject lateinit var userDetails: UserDetails

    enum class GroupByOptions {
        GROUP_BY_DAY,
        GROUP_BY_WEEK
    }

    suspend fun findSince(startTimestamp: Timestamp, groupBy: GroupByOptions): List<HistoryCardItem> {
        mapper.groupByOptions = groupBy

        val start = startTimestamp
            .startOfDay()
            .getMillis()
        val end = Timestamp.now()
            .endOfDay()
            .getMillis()

        // Timestamps are in millis, so they are divided by 1000 for SQLite's unixepoch modifier,
        // which yields a UTC date. The week variant takes the Monday-based week number (%W) of
        // that date.
        val selectGroupBy = if (groupBy == GroupByOptions.GROUP_BY_DAY) {
            "DATE(a.${ActivityTable.timestampColumn}/1000, 'unixepoch') AS period"
        } else {
            "strftime('%W', DATE(a.${ActivityTable.timestampColumn}/1000, 'unixepoch')) AS period"
        }

        // The bare timestamp column in this aggregate comes from one row of each group, and the
        // mapper uses it as the period's timestamp.
        val query = SqlQueryBuilder()
            .select(
                "SUM(a.${ActivityTable.kcalColumn}) AS kcal_total_for_day",
                selectGroupBy,
                "a.${ActivityTable.timestampColumn}")
            .from(ActivityTable.tableName + " a ")
            .where("a.${ActivityTable.doneColumn}").equalTo(1)
            .and("a.${ActivityTable.timestampColumn}").greaterOrEqual(start)
            .and("a.${ActivityTable.timestampColumn}").lessOrEqual(end)
            .and("a.${ActivityTable.deletedColumn}").equalTo(0)
            .and("a.${ActivityTable.userIdColumn}").equalTo(userDetails.userId)
            .groupBy("period")
            .build()
        val cursor = runSelect(query)
        return mapToEntities(cursor, mapper)
    }
}
