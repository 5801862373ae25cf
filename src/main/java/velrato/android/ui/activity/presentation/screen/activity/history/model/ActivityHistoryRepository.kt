/*
 * Loads the history of one activity definition by building a SQL select that left-joins activity
 * instances to their definition, running it, and mapping each row with ActivityHistoryItemMapper.
 * Only rows for the current user are returned, and only those not deleted, marked done and
 * timestamped no later than the end of today. Results come newest first.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails

import javax.inject.Inject

class ActivityHistoryRepository @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var activityHistoryItemMapper: ActivityHistoryItemMapper

    suspend fun getItems(activityDefinitionId: Long): List<ActivityHistoryItem> {

        return SqlQueryBuilder().apply {
            // The three definition columns are the ones the mapper reads by name beside the
            // activity columns.
            select(
                qualifyActivityColumn("*"),
                qualifyDefinitionColumn("activitytype"),
                qualifyDefinitionColumn("usesweights"),
                qualifyDefinitionColumn("hasdistance")
            )
            from("actinst")
            // With a left join, an instance whose definition row is missing still appears, with
            // null definition columns.
            leftJoin("activitydef")
            on(
                "%s.%s = %s.%s".format(
                    "actinst",
                    ActivityTable.Companion.activityDefinitionIdColumn,
                    "activitydef",
                    "actdefid"
                )
            )
            where(qualifyActivityColumn(ActivityTable.Companion.activityDefinitionIdColumn))
            // Each where or and names a column, and the following equalTo or lessOrEqual supplies
            // its value, so these pairs must stay in order.
            equalTo(activityDefinitionId)
            and(qualifyActivityColumn(ActivityTable.Companion.userIdColumn))
            equalTo(userDetails.userId)
            and(qualifyActivityColumn(ActivityTable.Companion.deletedColumn))
            equalTo(0)
            and(qualifyActivityColumn(ActivityTable.Companion.doneColumn))
            equalTo(1)
            and(qualifyActivityColumn(ActivityTable.Companion.timestampColumn))
            // The end of today in milliseconds is the upper bound, so entries later today are
            // included but later days are not.
            lessOrEqual(Timestamp.now().endOfDay().getMillis())
            // Descending order is what lets getListItems reverse the list to get an oldest-first
            // chart.
            orderBy(ActivityTable.Companion.timestampColumn + " DESC")
        }.build().runSelect()
            .mapToEntities(activityHistoryItemMapper)
    }

    /**
     * Table prefixes keep column names unambiguous, because both joined tables are in one query.
     */
    fun qualifyActivityColumn(columnName: String): String {
        return "actinst.${columnName}"
    }

    fun qualifyDefinitionColumn(columnName: String): String {
        return "activitydef.${columnName}"
    }
}
