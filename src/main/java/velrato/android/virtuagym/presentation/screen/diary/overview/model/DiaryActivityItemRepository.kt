/*
 * Reads diary data for the current user from local SQLite tables through SqlQueryBuilder and
 * SelectDatabaseOperation. Each result is an rx Single whose map reads the cursor and then closes
 * it. Every query is limited to the user id from UserDetails and to rows whose deleted flag is 0.
 * daysOfPlanInstances groups activity timestamps by local plan instance id. selectTimestamp finds
 * the earliest and latest activity timestamps through SelectTimestampMapper, and
 * getDiaryDayInfoList turns one aggregated row per day and plan instance into DiaryDayInfo
 * objects. The SQL fragments rely on the aliases actinst, pi, pd and actdef.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.Single

class DiaryActivityItemRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * SelectTimestampMapper also uses this field, through the repository, to read timestamp
     * columns.
     */
    @Inject
    lateinit var mapper: DiaryDayInfoMapper

    /**
     * Qualifies a column with the actinst alias so it stays unambiguous once other tables are
     * joined; a column x becomes actinst.x.
     */
    private fun qualifyActivityColumn(column: String): String {
        return "actinst" + "." + column
    }

    /**
     * Builds a SQL CASE that yields columnIfDone, or NULL otherwise. A row qualifies only if it
     * has no plan instance and matches one of three origin branches: no external origin with
     * content type 0, an external origin without steps, or an external origin with steps. The
     * listed actdefid values are excluded. Since count and group_concat skip NULLs, only
     * qualifying rows contribute. Requires the pi and actdef aliases, so it only fits the joins in
     * getDiaryDayInfoList.
     */
    private fun buildDoneCase(columnIfDone: String): String {
        return "case when pi._id IS NULL AND " +
                " (" +
                " (external_origin IS NULL AND actdef.content_type = 0)" +
                " OR " +
                " (external_origin IS NOT NULL AND steps IS NULL AND actinst.actdefid != 281509)" +
                " OR " +
                " (external_origin IS NOT NULL AND steps IS NOT NULL AND actinst.actdefid != 517 AND actinst.actdefid != 161)" +
                " )" +
                " then $columnIfDone end"
    }

    /**
     * Returns a mapping from local plan instance id to a set of timestamps of the days
     * that that plan instance occurs on
     */
    val daysOfPlanInstances: Single<Map<Long, Set<Long>>>
        get() {
            val activityTableName = "actinst"
            val planInstanceTableName = "pi"

            // Matches a plan instance by either its local id or its remote id, so an activity
            // carrying only one of the two ids still joins.
            val joinString = StringBuilder()
                    .append(" left join plan_instance as pi on")
                    .append(" (")
                    .append(" actinst.planinst_local_id = pi._id")
                    .append(" or")
                    .append(" actinst.planinstid = pi.plan_inst_id")
                    .append(" )")
                    .toString()

            // The local plan instance id is read back from the cursor under this alias.
            val planInstanceLocalIdColumnAlias = "local_plan_instance_id"
            val activityTableTimestampColumn = ActivityTable.timestampColumn

            // The pi._id > 0 condition drops activities the left join left without a plan
            // instance. Grouping by UTC calendar day (millisecond timestamps divided by 1000 for
            // unixepoch) and by pi._id yields one row per plan instance per day. The
            // non-aggregated timestamp column comes from one row of each group.
            val query = SqlQueryBuilder()
                    .select(
                            "DATE($activityTableTimestampColumn/1000, 'unixepoch') AS day",
                            activityTableTimestampColumn,
                            "$planInstanceTableName._id as $planInstanceLocalIdColumnAlias")
                    .from(activityTableName)
                    .raw(joinString)
                    .where(qualifyActivityColumn(ActivityTable.userIdColumn))
                    .equalTo(userDetails.userId.toLong())
                    .and(qualifyActivityColumn(ActivityTable.deletedColumn))
                    .equalTo(0)
                    .and("$planInstanceTableName._id")
                    .greaterThan(0)
                    .groupBy("day, $planInstanceTableName._id")
                    .orderBy("day ASC, $planInstanceTableName.plan_inst_id ASC")
                    .build()

            return SelectDatabaseOperation(query)
                    .toSingle()
                    .map { cursor ->
                        val timestampsByPlanInstanceId = mutableMapOf<Long, MutableSet<Long>>()
                        // Builds one set per plan instance. Example: rows (timestamp 1000, id 7)
                        // and (timestamp 90000000, id 7) fall on different days and give {7:
                        // {1000, 90000000}}.
                        while (cursor.moveToNext()) {
                            val timestamp = CursorHelper.getLong(cursor, activityTableTimestampColumn)
                            val planInstanceId = CursorHelper.getLong(cursor, planInstanceLocalIdColumnAlias)
                            if (!timestampsByPlanInstanceId.containsKey(planInstanceId)) {
                                timestampsByPlanInstanceId[planInstanceId] = mutableSetOf()
                            }
                            timestampsByPlanInstanceId[planInstanceId]!!.add(timestamp)
                        }
                        cursor.close()
                        // Plan instances without matching activities do not appear in the map.
                        timestampsByPlanInstanceId
                    }
        }

    /**
     * The first and the last day with activities of the user, read by SelectTimestampMapper.
     */
    fun selectTimestamp(): Single<ArrayList<Timestamp>> {
        // MIN and MAX over all non-deleted activities of the user give a single aggregate row; if
        // there are no such activities, both columns are NULL.
        val query = SqlQueryBuilder()
                .select("MIN(${ActivityTable.timestampColumn}) AS start", "MAX(${ActivityTable.timestampColumn}) AS end")
                .from("actinst")
                .where(ActivityTable.userIdColumn)
                .equalTo(userDetails.userId.toLong())
                .and(ActivityTable.deletedColumn)
                .equalTo(0)
                .build()
        // SelectTimestampMapper reads the start and end columns from that row.
        return SelectDatabaseOperation(query).toSingle().map(SelectTimestampMapper(this))
    }

    /**
     * Aggregates activities from the start of startTimeStamp's day to the end of endTimestamp's
     * day, inclusive, skipping activities that have an event id. Rows come ordered by day, then by
     * remote plan instance id, and the time spent on querying and mapping is logged.
     */
    fun getDiaryDayInfoList(startTimeStamp: Timestamp, endTimestamp: Timestamp): Single<List<DiaryDayInfo>> {
        /** Start time for logging the query duration */
        val startTimeMillis = System.currentTimeMillis()

        /**
         * The searched range runs from the start of the start day
         * to the end of the end day.
         */
        val startTimeStampLong = startTimeStamp.startOfDay().getMillis()
        // Example: two timestamps on the same date cover that whole day, from its start to its
        // end.
        val endTimestampLong = endTimestamp.endOfDay().getMillis()

        // Left-join activities -> plan instance, plan definition and activity definition
        val planDefJoinString = StringBuilder()
                .append(" left join plan_instance as pi on")
                .append(" (")
                .append(" actinst.planinst_local_id = pi._id")
                .append(" or")
                .append(" actinst.planinstid = pi.plan_inst_id")
                .append(" )")
                .append(" left join plan as pd on")
                .append(" (")
                .append(" pi.local_plan_definition_id = pd._id")
                .append(" or")
                .append(" pi.remote_plan_definition_id = pd.planid")
                .append(" )")
                .append(" left join activitydef as actdef on")
                .append(" (")
                .append(" actinst.actdefid = actdef.actdefid")
                .append(" ) ")
                .toString()

        // Both the date filters and the day grouping use this millisecond timestamp column.
        val baseDate = ActivityTable.timestampColumn

        val planInstanceTableName = "pi"
        val planDefinitionTableName = "pd"
        // These aliases set the result column names a cursor reader sees, so renaming one changes
        // what mapper.fromCursor can find.
        val planInstanceLocalIdColumnAlias = "local_plan_instance_id"
        val planInstanceRemoteIdColumnAlias = "remote_plan_instance_id"
        val planNameColumnAlias = "plan_name"
        val planThumbnailColumnAlias = "plan_thumb"
        val planDayNamesColumnAlias = "day_names"
        val planDescriptionColumnAlias = "plan_description"
        val dayIdColumnAlias = "day_id"

        // Groups by day and pi._id: activities outside any plan share one NULL group per day, and
        // each plan instance gets its own group. Counts use case ... then 1 else null, which count
        // ignores when NULL. Single-activity counts, thumbnails and names go through
        // buildDoneCase, so only rows outside a plan instance pass. The done and external counts
        // reuse the origin filter without the plan condition. Step sums are per external origin,
        // compared case-insensitively, and are NULL when no row matches.
        val query = SqlQueryBuilder()
                .select(
                        "DATE(" + qualifyActivityColumn(baseDate) + "/1000, 'unixepoch') AS day",
                        "actinst.timestamp",

                        "count(${buildDoneCase("1 else null")}) as amount_of_single_activities",
                        "count(" + "case when ${qualifyActivityColumn(ActivityTable.doneColumn)} AND " +
                                " (" +
                                " (external_origin IS NULL AND actdef.content_type = 0)" +
                                " OR " +
                                " (external_origin IS NOT NULL AND steps IS NULL AND actinst.actdefid != 281509)" +
                                " OR " +
                                " (external_origin IS NOT NULL AND steps IS NOT NULL AND actinst.actdefid != 517 AND actinst.actdefid != 161)" +
                                " )" +
                                " then 1 else null end" +
                                ") as amount_of_done_activities",
                        "count(" + "case when (external_origin IS NOT NULL AND steps IS NULL AND actinst.actdefid != 281509)" +
                                " OR " +
                                " (external_origin IS NOT NULL AND steps IS NOT NULL AND actinst.actdefid != 517 AND actinst.actdefid != 161)" +
                                " then 1 else null end" +
                                ") as amount_of_external_activities",
                        "${groupConcatColumn("actdef.thumbnail_female")} as single_activities_female_thumbs",
                        "${groupConcatColumn("actdef.thumbnail")} as single_activities_male_thumbs",
                        "${groupConcatColumn("actdef.name")} as activity_name",


                        "group_concat(case when actinst.actdefid = 281509 then actinst._id end) as vod_video_workout_instance_ids",
                        "group_concat(case when actdef.content_type = 1 then actinst._id end) as club_video_workout_instance_ids",

                        "count(" + "case when ${qualifyActivityColumn(ActivityTable.doneColumn)} AND " +
                                " (actinst.actdefid = 281509 or actdef.content_type = 1)" +
                                " then 1 else null end" +
                                ") as amount_of_done_video_workouts",

                        "count(case when $planInstanceTableName._id IS NOT NULL then 1 else null end) as amount_of_activities_in_plan",
                        "sum(case when steps IS NOT NULL and LOWER(external_origin) = 'neo_health_one' then steps else null end) as neo_health_one_steps",
                        "sum(case when steps IS NOT NULL and LOWER(external_origin) = 'neo_health_go' then steps else null end) as neo_health_go_steps",
                        "sum(case when steps IS NOT NULL and LOWER(external_origin) = 'google_fit' then steps else null end) as google_fit_steps",
                        "sum(case when steps IS NOT NULL and LOWER(external_origin) = 'healthkit' then steps else null end) as apple_health_kit_steps",


                        // Alias all plan instance columns
                        "$planInstanceTableName._id as $planInstanceLocalIdColumnAlias",
                        "$planInstanceTableName.plan_inst_id as $planInstanceRemoteIdColumnAlias",

                        // Alias most plan definition columns
                        "$planDefinitionTableName.name as $planNameColumnAlias",
                        "$planDefinitionTableName.thumbnail as $planThumbnailColumnAlias",
                        "$planDefinitionTableName.day_names as $planDayNamesColumnAlias",
                        "$planDefinitionTableName.descr as $planDescriptionColumnAlias",

                        "actinst.dayid as $dayIdColumnAlias")
                .from("actinst")
                .raw(planDefJoinString)
                .where(qualifyActivityColumn(ActivityTable.userIdColumn))
                .equalTo(userDetails.userId.toLong())
                .and(qualifyActivityColumn(baseDate))
                .greaterOrEqual(startTimeStampLong)
                .and(qualifyActivityColumn(baseDate))
                .lessOrEqual(endTimestampLong)
                .and(qualifyActivityColumn(ActivityTable.eventIdColumn))
                .isNull()
                .and(qualifyActivityColumn(ActivityTable.deletedColumn))
                .equalTo(0)
                .groupBy("day, pi._id")
                .orderBy("day ASC, pi.plan_inst_id ASC")
                .build()

        // Maps each grouped row to a DiaryDayInfo in query order; a range with no activities
        // yields an empty list.
        val queryResult = SelectDatabaseOperation(query)
                .toSingle()
                .map { cursor ->
                    val items = mutableListOf<DiaryDayInfo>()
                    while (cursor.moveToNext()) {
                        items.add(mapper.fromCursor(cursor))
                    }
                    cursor.close()
                    items
                }

        // Runs after the cursor mapping, so the logged time covers query building, execution and
        // mapping.
        return queryResult.map { diaryDayInfoList ->
            val endTimeMillis = System.currentTimeMillis()
            val processTimeMillis = endTimeMillis - startTimeMillis
            Logger.log("Query time : DiaryDayInfoList : " + processTimeMillis + "ms")
            diaryDayInfoList
        }
    }

    /**
     * Concatenates the column only for rows that pass buildDoneCase; every other row gives NULL,
     * which group_concat skips.
     */
    private fun groupConcatColumn(column: String) = "group_concat(" + buildDoneCase(column) + ")"
}
