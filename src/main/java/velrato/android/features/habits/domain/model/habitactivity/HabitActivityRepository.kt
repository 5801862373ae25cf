/*
 * Loads the current user's non-deleted activities within a time range and turns them into
 * HabitActivity objects. A hand-built SQL query joins each activity with its definition and
 * derives a calendar day from its timestamp. The resulting cursor is then mapped row by row
 * through HabitActivityMapper.
 */
package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class HabitActivityRepository @Inject constructor() {

    @Inject lateinit var mapper: HabitActivityMapper
    @Inject lateinit var userDetails: UserDetails

    /**
     * Both bounds are inclusive, compared in milliseconds, and only rows whose user id equals
     * userDetails.userId are returned.
     */
    suspend fun findAllFromTill(start: Timestamp, end: Timestamp): List<HabitActivity> {
        // The day alias divides the millisecond timestamp by 1000 and formats it as a UTC calendar
        // date, so 86400000 becomes 86400 seconds and then 1970-01-02. The left join keeps
        // activities with no matching definition, leaving their activitytype and met columns null.
        val query = SqlQueryBuilder()
            .select(StringBuilder()
                .append("actinst")
                .append(".*, ")
                .append("DATE(")
                .append(ActivityTable.timestampColumn)
                .append("/1000, 'unixepoch') AS day,")
                .append("activitydef")
                .append('.')
                .append("activitytype")
                .append(", ")
                .append("activitydef")
                .append('.')
                .append("met")
                .toString())
            .from("actinst")
            .leftJoin("activitydef")
            .on(String.format("%s.%s = %s.%s", "actinst", ActivityTable.activityDefinitionIdColumn, "activitydef", "actdefid"))
            .where(ActivityTable.timestampColumn)
            .greaterOrEqual(start.getMillis())
            .and(ActivityTable.timestampColumn)
            .lessOrEqual(end.getMillis())
            .and("actinst." + ActivityTable.deletedColumn)
            .equalTo(0)
            .and(ActivityTable.userIdColumn)
            .equalTo(userDetails.userId)
            .build()

        // Every row must carry the day alias, since the mapper requires it to be non-null.
        return mapToEntities(runSelect(query), mapper)
    }

}
